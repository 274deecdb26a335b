/*
 * Two shared StoreResult instances, START and STOP, marking load phases.
 */
package app.conversation4;

public final class LoadState extends StoreResult {

    public static final LoadState START = new LoadState();
    public static final LoadState STOP = new LoadState();
}
