package app.conversation.sync

import app.conversation.kit.ConversationKit

/* The kit's members under the names the sync extensions call them by. */

/** Creates a conversation (as the conversation screen does with `loadPageOfMessages(null)`). */
internal suspend fun ConversationKit.o(proactiveMessageId: Int?) = loadPageOfMessages(proactiveMessageId)

/** Loads the page of conversations at [offset], as [getConversations] does. */
internal suspend fun ConversationKit.s(offset: Int) = setMessagePageSize(offset)
