/*
 * Contract for an iterable, resettable collection looked up by Track, with removal, first and last
 * access, stepping and a loading flag.
 */
package app.feed;

import traits.Resettable;
import tracks.Track;

public interface FeedSource extends Iterable, Resettable {
    int size();

    boolean contains(Track item);

    Object find(Track item);

    Object remove(Track item);

    boolean isEmpty();

    Object first();

    Object last();

    boolean isLoading();

    Object next();

    Object previous();
}
