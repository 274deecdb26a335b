/*
 * Acts as one function class whose behaviour is chosen by an index. Index 0 wraps a view model in
 * an event handler and index 1 wraps it in a lazy result event. Index 8 returns the argument cast
 * to a form config. Indexes 2 to 7 only cast or convert the argument and return Unit, and any
 * other index copies a persistence object. The companion holds one shared instance per index.
 */
package app.conversation3

import datastore.impl.EventHandlerLambda
import zendesk.messaging.android.internal.conversationscreen.cache.MessagingUIPersistence

class ConversationFunction(private val index: Int) : Function1<Any?, Any?> {

    override fun invoke(param: Any?): Any? {
        // If the argument does not match the type its index expects, the cast throws
        // ClassCastException. A null argument also throws on every branch.
        when (index) {
            8 -> {
                return param as ConversationFormConfig
            }
            7 -> {
                val text = param as String
            }
            6 -> {
                (param as Number).toDouble()
            }
            5 -> {
                val text2 = param as String
            }
            4 -> {
                (param as Number).toDouble()
            }
            3 -> {
                val flag = param as Boolean
            }
            // Casting through Number accepts any numeric box, so a Double passed here is truncated
            // rather than rejected.
            2 -> {
                (param as Number).toInt()
            }
            1 -> {
                val viewModel2 = param as ConversationScreenViewModel
                return androidx.lifecycle.LazyResultEvent(viewModel2, 26)
            }
            0 -> {
                val viewModel = param as ConversationScreenViewModel
                return EventHandlerLambda(viewModel, 25)
            }
            else -> {
                // Every index outside 0 to 8 lands here, including PERSISTENCE_MAPPER's 9.
                return MessagingUIPersistence.copyKeeping(param as MessagingUIPersistence, "", null, 5)
            }
        }
        // The consuming variants only read their argument
        return Unit
    }

    /**
     * DOUBLE_CONSUMER and NUMBER_CONSUMER run the same code, as do STRING_CONSUMER and
     * TEXT_CONSUMER.
     */
    companion object {
        val VIEW_MODEL_FACTORY = ConversationFunction(0)
        val LIFECYCLE_FACTORY = ConversationFunction(1)
        val INT_CONSUMER = ConversationFunction(2)
        val BOOLEAN_CONSUMER = ConversationFunction(3)
        val DOUBLE_CONSUMER = ConversationFunction(4)
        val STRING_CONSUMER = ConversationFunction(5)
        val NUMBER_CONSUMER = ConversationFunction(6)
        val TEXT_CONSUMER = ConversationFunction(7)
        val IDENTITY = ConversationFunction(8)
        val PERSISTENCE_MAPPER = ConversationFunction(9)
    }
}
