/*
 * Builds the load-more view state for one LoadMoreItem and its holder. The constructor's argument
 * order sets the kind: putting the entry first maps a view state, and putting the holder first
 * maps a whole rendering. The rendering path creates a new entry-first instance to compute its
 * state, so both paths share one mapping from the item.
 */
package app.conversations.list2

import com.beldator.kai.R
import compat.ColorCompat
import loadmore.LoadMoreRendering
import loadmore.LoadMoreRenderingBuilder
import loadmore.LoadMoreStatus
import loadmore.LoadMoreViewState
import messaging.model.LoadMoreItem
import messaging.model.LoadState

class StateUpdateLambda private constructor(
    private val kind: Int,
    private val holder: LoadMoreViewHolder,
    private val entry: LoadMoreItem,
) : (Any?) -> Any? {

    /** Pattern A: build state from the holder's LoadMoreItem (called with LoadMoreViewState). */
    constructor(entry: LoadMoreItem, holder: LoadMoreViewHolder) : this(0, holder, entry)
    /** Pattern B: rebuild a LoadMoreRendering with this entry's retry action and state (called with LoadMoreRendering). */
    constructor(holder: LoadMoreViewHolder, entry: LoadMoreItem) : this(1, holder, entry)

    override operator fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> { // Pattern A the state mapper for LoadMoreView
                val state = o as LoadMoreViewState
                val loadMoreText = entry.text
                // Both colours are resolved from the holder's view context on each call.
                val textColor = ColorCompat.getColor(holder.itemView.context, R.color.zma_color_on_background)
                val progressColor = ColorCompat.getColor(holder.itemView.context, R.color.zma_color_primary)
                // Maps the item's load state onto the view's status one to one, for example FAILED
                // gives LoadMoreStatus.FAILED.
                val status = when (entry.state) {
                    LoadState.LOADING -> LoadMoreStatus.LOADING
                    LoadState.FAILED -> LoadMoreStatus.FAILED
                    LoadState.NONE -> LoadMoreStatus.NONE
                }
                return LoadMoreViewState(
                    text = loadMoreText,
                    progressColor = progressColor,
                    textColor = textColor,
                    status = status,
                )
            }
            else -> { // Pattern B called with LoadMoreRendering; swap the state
                val rendering = o as LoadMoreRendering
                val builder = LoadMoreRenderingBuilder().apply {
                    onRetry = rendering.onRetry
                    state = rendering.state
                    // This replaces the copied retry action. The new action hands this entry to
                    // the holder's onRetryClicked, which the adapter wires to onLoadMoreClick.
                    onRetry = { this@StateUpdateLambda.holder.onRetryClicked(this@StateUpdateLambda.entry) }
                    // At this point state still holds the copied rendering state, and the
                    // entry-first mapper replaces it.
                    state = StateUpdateLambda(this@StateUpdateLambda.entry, this@StateUpdateLambda.holder)(state) as LoadMoreViewState
                }
                return LoadMoreRendering(builder)
            }
        }
    }
}
