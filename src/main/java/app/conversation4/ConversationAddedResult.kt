/*
 * Wraps one ConversationResult as an ActionResult that ConversationAddedActionProvider reads.
 */
package app.conversation4

import app.conversation.kit.ConversationResult

internal data class ConversationAddedResult(val result: ConversationResult) : ActionResult()
