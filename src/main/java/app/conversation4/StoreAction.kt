package app.conversation4

/** An action that the store is asked to carry out. */
abstract class StoreAction

abstract class ConversationAction : StoreAction()

/** What a [SuspendActionHandler] gives back for an action. */
abstract class StoreResult

abstract class ActionResult : StoreResult()

abstract class ConversationResult : StoreResult()

/** The state that the store is in. */
abstract class StoreState

/** Takes actions; the store and the stand-in before it is attached are handlers. */
interface Handler {
    suspend fun handle(action: StoreAction)
}
