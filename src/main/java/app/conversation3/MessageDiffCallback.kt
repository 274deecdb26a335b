/*
 * Tells the list differ when two rows are the same entry and when their contents changed. Content
 * equality relies on equals. Identity is checked per row kind: Text rows compare keys,
 * ConversationMessage rows compare the wrapped message id, and Status, Divider and LoadMore rows
 * compare their own ids.
 */
package app.conversation3

import diff.DiffItemCallback
import messaging.model.ConversationMessage
import messagelist.Divider
import messagelist.LoadMore
import messaging.model.MessageListItem
import messagelist.Status
import messagelist.Text

class MessageDiffCallback : DiffItemCallback() {

    override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {

        // Both casts throw if either item is not a MessageListItem.
        val messageA = oldItem as MessageListItem
        val messageB = newItem as MessageListItem

        // Items of different kinds never match, so a row that changes kind is treated as a removal
        // plus an insertion.
        return when {
            messageA is Text && messageB is Text -> {
                (messageA as MessageListItem).getKey() == (messageB as MessageListItem).getKey()
            }
            messageA is Status && messageB is Status -> {
                (messageA as Status).id == (messageB as Status).id
            }

            // The wrapped message's id is compared, so edits to the same message count as an
            // update rather than a new row.
            messageA is ConversationMessage && messageB is ConversationMessage -> {
                (messageA as ConversationMessage).message.id == (messageB as ConversationMessage).message.id
            }

            messageA is Divider && messageB is Divider -> {
                (messageA as Divider).id == (messageB as Divider).id
            }
            messageA is LoadMore && messageB is LoadMore -> {
                (messageA as LoadMore).id == (messageB as LoadMore).id
            }
            else -> false
        }
    }
}
