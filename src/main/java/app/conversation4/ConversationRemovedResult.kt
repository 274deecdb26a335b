/*
 * Wraps one ConversationResult as an ActionResult that ConversationRemovedActionProvider reads.
 */
package app.conversation4

import app.conversation.kit.ConversationResult

internal data class ConversationRemovedResult(val result: ConversationResult) : ActionResult()
