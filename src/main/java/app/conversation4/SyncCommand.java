/*
 * Four named StoreAction constants, LOGOUT_USER, DISCONNECT, REFRESH_USER and CONNECT, each a
 * distinct instance with no fields of its own.
 */
package app.conversation4;

public final class SyncCommand extends StoreAction {
    public static final SyncCommand LOGOUT_USER = new SyncCommand();
    public static final SyncCommand DISCONNECT = new SyncCommand();
    public static final SyncCommand REFRESH_USER = new SyncCommand();
    public static final SyncCommand CONNECT = new SyncCommand();
}
