/*
 * Wraps one ConversationResult as an ActionResult subtype, compared by value.
 */
package app.conversation4

import app.conversation.kit.ConversationResult

internal data class AlreadyLoggedInResult(val result: ConversationResult) : ActionResult()
