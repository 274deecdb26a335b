/*
 * Wraps a conversation cell view so the adapter can bind it.
 */
package app.conversations.list2

import app.chat.ui.ConversationCell

class ConversationViewHolder(val cellView: ConversationCell) : ConversationsListViewHolder(cellView)
