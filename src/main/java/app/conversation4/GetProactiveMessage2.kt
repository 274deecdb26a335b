package app.conversation4

import app.conversation.kit.OperationResult

/**
 * Result paired with the proactive message action; toString drops the trailing 2.
 */
data class GetProactiveMessage2(
    val result: OperationResult
) : ConversationResult() {

    // Printed under the same label as the matching action.
    override fun toString(): String = "GetProactiveMessage(result=$result)"
}
