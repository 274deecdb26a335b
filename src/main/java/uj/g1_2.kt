package uj

import app.conversation4.ActionResult
import zendesk.conversationkit.android.model.Conversation

/** Results of the store whose events are mapped by EventHandlerLambda (cases 7 and 8). */
class g1_2(val b: Conversation?) : ActionResult()

class j1_2 : ActionResult()
