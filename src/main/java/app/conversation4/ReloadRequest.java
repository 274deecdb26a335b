/*
 * A StoreAction with no data, shared through the INSTANCE field.
 */
package app.conversation4;

public final class ReloadRequest extends StoreAction {

    public static final ReloadRequest INSTANCE = new ReloadRequest();
}
