/*
 * A StoreAction with no data, shared through the INSTANCE field.
 */
package app.conversation4;

public final class RefreshRequest extends StoreAction {

    public static final RefreshRequest INSTANCE = new RefreshRequest();
}
