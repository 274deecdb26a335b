/*
 * Shared default lambdas for consumer hooks. Most discard their argument, while messageConsumer
 * returns its input unchanged.
 */
package app.conversationslist

import messaging.model.ConversationItem
import messaging.model.LoadMoreItem

internal object NoOpConsumer {
    val eventConsumer: (ConversationItem) -> Unit = {}
    val stateConsumer: (LoadMoreItem) -> Unit = {}
    val messageConsumer: (ConversationEntry) -> ConversationEntry = { it }
    val textConsumer: (String) -> Unit = {}
}
