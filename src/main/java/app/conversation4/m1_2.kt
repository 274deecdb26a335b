package app.conversation4

import app.conversation.kit.ConversationResult
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

/* Results of the store whose events are mapped by EventHandlerLambda (cases 11, 12 and 15-22). */

class m1_2(val a: ConversationResult) : ActionResult()

class o1_2(val a: ConversationResult) : ActionResult()

class w1_2(val c: Conversation?) : ActionResult()

class x1_2(val c: Conversation?) : ActionResult()

class z1_2 : ActionResult()

class a2_2(val a: ConversationResult) : ActionResult()

class b2_2 : ActionResult()

class c2_2 : ActionResult()

class f2_2(val a: ConversationResult) : ActionResult()

class g2_2(val a: ConversationResult) : ActionResult()

/** The action that puts a message in a conversation before it is sent. */
data class PrepareMessage(val conversationId: String, val message: Message) : ConversationAction()
