/*
 * Builds new conversations-list screen states from ConversationKit results and per-message
 * updates, and keeps an in-memory ConversationCache of mapped entries alongside what is shown.
 * Fetching runs on the IO dispatcher and mapping on the computation dispatcher. The fetch and
 * append paths strip the load-more entry before writing to the cache, so the cache holds only
 * conversation entries. Sorted or paginated views are then read back from the cache's
 * conversationsById map. updateWithMessage reads only that map, so it can find a conversation only
 * after a fetch, update or append has filled the cache.
 */
package app.conversation.sync

import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationSuccess
import app.conversationslist.ConversationsListScreenState
import app.conversationslist.ConversationsListState
import app.conversationslist.CreateConversationState
import app.conversationslist.withConversations
import app.conversationslist.withErrorState
import app.conversationslist.withNoConversations
import app.conversationslist.withRefreshedConversations
import cache.ConversationCache
import com.beldator.kai.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import messaging.model.ConversationEntry
import messaging.model.LoadMoreItem
import messaging.model.LoadState
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

internal class ConversationsListRepository(
    internal val conversationKit: ConversationKit,
    internal val dispatcherIO: CoroutineDispatcher,
    private val dispatcherComputation: CoroutineDispatcher,
    internal val mapper: ConversationEntryMapper,
    internal val conversationsListInMemoryCache: ConversationCache
) {

    /**
     * Updates the state with a refreshed conversation.
     *
     * The updated [ConversationEntry] replaces the existing item if found,
     * otherwise it is appended to the list. The list is then sorted.
     */
    fun withUpdatedConversation(
        updatedConversationEntry: ConversationEntry,
        state: ConversationsListScreenState,
        conversations: Collection<ConversationEntry>
    ): ConversationsListScreenState {
        val updatedConversations = mutableListOf<ConversationEntry>().apply {
            // The updated entry takes the slot of the entry with the same id, and every other
            // entry passes through mapper.refreshTimestamp. For example, [A, B] updated with B'
            // gives [refresh(A), B'] before sorting, while an update C with no match gives
            // [refresh(A), refresh(B), C].
            var isUpdated = false

            conversations.forEach { conversation ->
                when (conversation.id) {
                    updatedConversationEntry.id -> {
                        add(updatedConversationEntry)
                        isUpdated = true
                    }
                    else -> {
                        add(mapper.refreshTimestamp(conversation))
                    }
                }
            }

            if (!isUpdated) {
                add(updatedConversationEntry)
            }
            // The list is sorted newest first by latestMessageTimestamp. The sort is stable, so
            // entries with equal timestamps keep their input order.
            sortByDescending { it.latestMessageTimestamp }
        }
        return withConversations(state, updatedConversations.toList())
    }

    /** Appends a load-more entry unless the status is NONE or one is already present. */
    fun withLoadMoreItem(
        conversations: List<ConversationEntry>,
        loadMoreStatus: LoadState
    ): MutableList<ConversationEntry> {
        val items = conversations.toMutableList()
        val loadMoreItem = LoadMoreItem(
            ConversationEntry.LOAD_MORE_ID,
            loadMoreStatus,
            mapper.context.getString(R.string.zuia_conversations_list_tap_to_retry_message_label)
        )
        // The map result is unused; the loop only serves the early return. If a load-more entry is
        // already present, the copy comes back unchanged whatever the status, so even NONE leaves
        // an existing entry in place.
        conversations.map { conversation ->
            if (loadMoreItem.id == conversation.id) {
                return items
            }
        }
        // For example, [A, B] with LOADING gives [A, B, loadMore], while NONE gives [A, B].
        if (loadMoreStatus != LoadState.NONE) {
            items.add(loadMoreItem)
        }
        return items
    }

    suspend fun updateConversations(
        state: ConversationsListScreenState,
        listState: ConversationsListState,
        conversations: List<Conversation>,
        hasMore: Boolean
    ): ConversationsListScreenState {
        val mapped = withContext(dispatcherComputation) {
            mapper.mapConversations(conversations)
        }
        // hasMore is passed as hasConversations. An empty mapping ignores hasMore and leaves the
        // cache untouched.
        return if (mapped.isNotEmpty()) {
            conversationsListInMemoryCache.addAll(mapped)
            withRefreshedConversations(
                state = state,
                listState = listState,
                conversations = mapped,
                hasConversations = hasMore
            )
        } else {
            withNoConversations(state, listState)
        }
    }

    /** Drops load-more entries from the given conversations. */
    fun withoutLoadMoreItem(
        conversations: List<ConversationEntry>
    ): ArrayList<ConversationEntry> {
        val cached = arrayListOf<ConversationEntry>()
        for (c in conversations) {
            if (c.id != ConversationEntry.LOAD_MORE_ID) {
                cached.add(c)
            }
        }
        return cached
    }

    suspend fun updateWithMessage(
        conversationId: String,
        message: Message,
        state: ConversationsListScreenState,
        markAsUnread: Boolean = false,
        isFromCurrentUser: Boolean = false
    ) = withContext(dispatcherComputation) {
        // toMap copies the cache map, so the search and the rebuild below work on a snapshot. The
        // entry built from the message is placed in the returned state but is not written back to
        // the cache.
        val conversations = conversationsListInMemoryCache.conversationsById.toMap().values
        val conversation = conversations.firstOrNull { it.id == conversationId }
        // An unknown conversation id returns the state unchanged rather than adding a new entry.
        if (conversation == null) {
            state
        } else {
            withUpdatedConversation(
                mapper.withLastMessage(conversation, message, markAsUnread, isFromCurrentUser),
                state,
                conversations
            )
        }
    }

    suspend fun appendConversations(
        conversations: List<Conversation>,
        state: ConversationsListScreenState,
        hasMore: Boolean
    ): ConversationsListScreenState {
        val page = withContext(dispatcherComputation) {
            mapper.mapConversations(conversations)
        }
        // The new page comes first, then the shown entries, with the load-more entry removed. The
        // cache is added to, not cleared, so entries cached earlier stay in the result.
        val cached = withoutLoadMoreItem(page + state.conversations)
        conversationsListInMemoryCache.addAll(cached)
        val conversationsById = conversationsListInMemoryCache.conversationsById
        // The offset is the number of distinct ids in the cache. For example, 20 cached entries
        // plus a page of 10 new ids gives an offset of 30. Unlike fetchConversationsPage, the
        // resulting list is not sorted here.
        return state.copy(
            conversations = conversationsById.toMap().values.toList(),
            shouldLoadMore = hasMore,
            currentPaginationOffset = conversationsById.toMap().size
        )
    }

    suspend fun fetchConversationsPage(
        state: ConversationsListScreenState,
        isManualFetch: Boolean,
        limit: Int
    ): ConversationsListScreenState {
        // Any thrown exception but a cancellation yields FAILED_CONVERSATIONS whether or not the
        // fetch was manual, unlike a ConversationFailure result.
        return try {
            when (val result =
                withContext(dispatcherIO) { conversationKit.getConversations(limit.toLong()) }) {
                is ConversationSuccess -> {
                    val pagination = result.success
                    val page = withContext(dispatcherComputation) {
                        mapper.mapConversations(pagination.conversations)
                    }
                    val updatedConversations = state.conversations + page
                    val cached = withoutLoadMoreItem(updatedConversations)
                    // The cache is rebuilt from the current state plus this page, whose fresher
                    // entries replace the shown ones, with the load-more entry already removed, so
                    // cached entries absent from both are dropped.
                    replaceCachedConversations(cached)
                    // newItems below is the size of the whole rebuilt cache, not the page size.
                    // For example, 20 shown entries plus a page of 5 new ids gives 25.
                    val sorted = conversationsListInMemoryCache.conversationsById
                        .toMap()
                        .values
                        .sortedByDescending { it.latestMessageTimestamp }
                    withRefreshedConversations(
                        state = state,
                        listState = ConversationsListState.SUCCESS,
                        conversations = sorted,
                        hasConversations = pagination.hasMore,
                        newItems = conversationsListInMemoryCache.conversationsById.toMap().values.size
                    )
                }
                is ConversationFailure -> {
                    // A failure result during a background fetch returns the state unchanged, so
                    // only a manual fetch shows an error.
                    if (isManualFetch) {
                        withErrorState(state, ConversationsListState.FAILED_CONVERSATIONS)
                    } else {
                        state
                    }
                }
            }
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops, instead of being turned into
            // an error state by the catch below.
            throw exception
        } catch (exception: Exception) {
            withErrorState(state, ConversationsListState.FAILED_CONVERSATIONS)
        }
    }

    fun updateCreateConversationState(
        isSuccess: Boolean = false,
        isLoading: Boolean = false,
        state: ConversationsListScreenState
    ): ConversationsListScreenState {
        // isSuccess takes precedence over isLoading. When both are false, including with the
        // defaults, the state is FAILED.
        val createConversationState = when {
            isSuccess -> CreateConversationState.SUCCESS
            isLoading -> CreateConversationState.LOADING
            else -> CreateConversationState.FAILED
        }
        return state.copy(createConversationState = createConversationState)
    }

    /** Replaces the cached conversations with the given ones. */
    fun replaceCachedConversations(conversations: List<ConversationEntry>) {
        // Clearing first ensures that cached entries missing from the new list are gone, rather
        // than surviving a merge.
        conversationsListInMemoryCache.conversationsById.clear()
        conversationsListInMemoryCache.addAll(conversations)
    }

}
