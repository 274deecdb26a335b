package app.conversation4

/** An action that the store is asked to carry out. */
abstract class ConversationAction2

abstract class ConversationAction : ConversationAction2()

/** What a [SuspendActionHandler] gives back for an action. */
abstract class ActionResult2

abstract class ActionResult : ActionResult2()

abstract class ConversationResult : ActionResult2()

/** The state that the store is in. */
abstract class StoreState

/** Takes actions; the store and the stand-in before it is attached are handlers. */
interface Handler {
    suspend fun handle(action: ConversationAction2)
}
