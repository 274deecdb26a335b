/*
 * A StoreAction with no data, shared through the INSTANCE field.
 */
package app.conversation4;

public final class LogoutRequest extends StoreAction {

    public static final LogoutRequest INSTANCE = new LogoutRequest();
}
