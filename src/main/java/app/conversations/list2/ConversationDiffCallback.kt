/*
 * Two conversation entries are the same row when their ids match, and unchanged when the entries
 * compare equal.
 */
package app.conversations.list2

import app.conversations.list.BaseDiffCallback
import messaging.model.ConversationEntry

object ConversationDiffCallback : BaseDiffCallback() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        (oldItem as ConversationEntry).id == (newItem as ConversationEntry).id

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
        oldItem as ConversationEntry == newItem as ConversationEntry
}
