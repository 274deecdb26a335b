/*
 * Builds the conversation screen's list adapter from five view delegates and diffs items with the
 * shared MessageDiffCallback. The no-argument constructor creates those delegates with no-op
 * callbacks, so the adapter can bind rows before real listeners are assigned. The private
 * constructor exposes each delegate as a property, which lets callers swap those callbacks later.
 * createDelegatesManager registers the delegates under integer view types in array order.
 */
package app.conversation3

import adapter.AdapterBase
import adapter.AdapterDelegate
import adapter.DelegatesManager
import chat.cells.NoOpCallback
import chat.cells.NoOpCallback2
import collection.IntMap
import delegates.DefaultAdapterDelegate
import messagelog.ui.MessageContainerDelegate
import messagelog.ui.MessageLogDelegate
import messagelog.ui.QuickReplyDelegate
import java.util.HashMap
import messaging.NoOpUriListener

class ConversationAdapter private constructor(
    val messageContainerAdapterDelegate: MessageContainerDelegate,
    val messagesDividerAdapterDelegate: MessageLogDelegate,
    val messageLoadMoreAdapterDelegate: MessageLogDelegate,
    val quickReplyAdapterDelegate: QuickReplyDelegate
) : AdapterBase(MESSAGE_DIFF_CALLBACK,
    createDelegatesManager(
        arrayOf<AdapterDelegate>(
            messageContainerAdapterDelegate,
            messagesDividerAdapterDelegate,
            DefaultAdapterDelegate(),
            messageLoadMoreAdapterDelegate,
            quickReplyAdapterDelegate
        )
    )
) {

    /**
     * Every callback starts as a no-op, and each adapter gets its own empty map for displayed
     * forms.
     */
    constructor() : this(

        MessageContainerDelegate().apply {
            this.onFailedMessageClicked = NoOpCallback.ignoreMessage
            this.onUriClicked = NoOpUriListener.INSTANCE
            this.onCarouselAction = NoOpCallback.ignoreEvent
            this.onFormCompleted = NoOpCallback2.MESSAGE_LIST_NO_OP
            this.onFormFocusChangedListener = NoOpCallback.ignoreFlag
            this.onFormDisplayedFieldsChanged = NoOpCallback2.EVENT_NO_OP
            this.mapOfDisplayedForm = HashMap()
        },

        MessageLogDelegate(1),

        MessageLogDelegate(0),

        QuickReplyDelegate().apply { this.onOptionSelected = NoOpCallback.ignoreReply }
    )

    companion object {

        /**
         * A diff callback used to compute list differences when [MessageListItem] data changes.
         */
        val MESSAGE_DIFF_CALLBACK = MessageDiffCallback()

        // Keys come from the map's current size. With an empty map, the five delegates get view
        // types 0, 1, 2, 3 and 4 in array order, so reordering the array changes which view type
        // each delegate handles.
        private fun createDelegatesManager(viewHolderDelegates: Array<AdapterDelegate>): DelegatesManager {
            val delegatesManager = DelegatesManager()
            delegatesManager.delegates = IntMap()
            viewHolderDelegates.forEach { viewHolderDelegate ->
                val map = delegatesManager.delegates
                // Each delegate gets the first free view type, starting at the current count
                var viewType = map.size
                // The probe only moves forward when the current count is already a key, so no
                // delegate ever overwrites an earlier one.
                while (map.get(viewType, null) != null) {
                    viewType++
                }
                map.put(viewType, viewHolderDelegate)
            }
            return delegatesManager
        }
    }
}
