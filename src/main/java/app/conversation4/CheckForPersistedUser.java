/*
 * A store action with no fields, used through its one shared instance.
 */
package app.conversation4;

public final class CheckForPersistedUser extends StoreAction {

    public static final CheckForPersistedUser INSTANCE = new CheckForPersistedUser();
}
