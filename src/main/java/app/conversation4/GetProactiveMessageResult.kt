package app.conversation4

import app.conversation.kit.OperationResult

/**
 * Result paired with the proactive message action; toString prints it under the action's name.
 */
data class GetProactiveMessageResult(
    val result: OperationResult
) : ConversationResult() {

    // Printed under the same label as the matching action.
    override fun toString(): String = "GetProactiveMessage(result=$result)"
}
