package app.conversation4;

public final class SyncCommand extends StoreAction {
    /**
     * All four are distinct only by identity; compare with these constants.
     */
    public static final SyncCommand LOAD = new SyncCommand();
    public static final SyncCommand SAVE = new SyncCommand();
    public static final SyncCommand SYNC = new SyncCommand();
    public static final SyncCommand CLEAR = new SyncCommand();
}
