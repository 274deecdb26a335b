/*
 * A conversation result that carries the visit type as an Environment value.
 */
package app.conversation4

import app.model.Environment

data class GetVisitType(val visitType: Environment): ConversationResult()
