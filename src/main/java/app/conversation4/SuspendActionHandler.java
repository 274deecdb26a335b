package app.conversation4;

public
interface SuspendActionHandler {

    /**
     * Accepts only a SuspendContinuation, which ties handlers to ConversationManager.dispatch.
     */
    Object handle(ConversationAction2 action, SuspendContinuation continuation);
}
