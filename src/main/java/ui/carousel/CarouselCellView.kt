/*
 * A FrameLayout that shows a carousel: a RecyclerView fed by CarouselAdapter, laid out by
 * CarouselLayoutManager, snapped by CarouselSnapHelper and moved by previous and next arrow
 * buttons. render applies an update function to the stored state and rebuilds the cell list with
 * one leading avatar cell. It passes that list and the rendering to the adapter, then sets the
 * list height from the largest action count. The adapter, layout manager and smooth scroller are
 * public so CarouselButtonClickListener can read positions and scroll.
 */
package ui.carousel

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.conversations.list.ConversationsScrollListener
import com.beldator.kai.R
import ui.rendering.ConversationScreenRenderer
import ui.view.bindView
import zendesk.ui.android.conversation.carousel.CarouselLayoutManager

internal class CarouselCellView(
    context: Context,
) : FrameLayout(context, null, 0), ConversationScreenRenderer<CarouselCellState> {

    /**
     * Multiplies the button margin for each action row in the height calculation.
     */
    private val buttonCount = 2
    private var state: CarouselCellState = CarouselCellState(
        cellData = emptyList(),
        avatarImageState = null,
        rendering = CarouselRendering(),
    )
    private val recyclerView by bindView<RecyclerView>(R.id.zuia_carousel_list)
    private val nextButton by bindView<View>(R.id.zuia_carousel_next_button)
    private val prevButton by bindView<View>(R.id.zuia_carousel_prev_button)
    val adapter = CarouselAdapter(context)
    val layoutManager = CarouselLayoutManager(context, adapter)
    val smoothScroller = CarouselSmoothScroller(context)

    init {
        val itemDecoration = CarouselItemDecoration(context)
        val snapHelper = CarouselSnapHelper(layoutManager)

        // Applies the overlay before inflation so the inflated views can resolve its attributes.
        // Passing false keeps attributes the theme already defines.
        context.theme.applyStyle(R.style.ThemeOverlay_ZendeskComponents_TextCellStyle, false)

        inflate(context, R.layout.zuia_view_carousel_cell, this)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(itemDecoration)
        snapHelper.attachToRecyclerView(recyclerView)

        nextButton.setOnClickListener(CarouselButtonClickListener(this, CarouselButtonClickListener.DIRECTION_NEXT))
        prevButton.setOnClickListener(CarouselButtonClickListener(this, CarouselButtonClickListener.DIRECTION_PREV))

        recyclerView.addOnScrollListener(ConversationsScrollListener(this, 2))
    }

    override fun render(renderingUpdate: (CarouselCellState) -> CarouselCellState) {
        state = renderingUpdate.invoke(state)
        with(state) {
            // The avatar cell always comes first, once, even when the update kept the stored list.
            val avatarCell = AvatarCellState(avatarImageState)
            // Example: cellData [Avatar, ItemA, ItemB] becomes [new Avatar, ItemA, ItemB], and any
            // avatar cell found further in is dropped.
            val list = listOf<CellState>(avatarCell) + cellData.filterNot { it is AvatarCellState }
            state = copy(cellData = list)

            val initialPosition = rendering.initialPosition
            layoutManager.initialPosition = initialPosition

            // Refills the adapter's own list in place, then reports a change over every current
            // position.
            adapter.cells.clear()
            adapter.cells.addAll(list)
            adapter.rendering = rendering
            adapter.notifyItemRangeChanged(0, adapter.cells.size, null)

            // maxOf throws NoSuchElementException when there is no CarouselItemState, so render
            // needs at least one item.
            var maxActions = cellData.filterIsInstance<CarouselItemState>().maxOf { it.actions.size }
            val hasImage = cellData.filterIsInstance<CarouselItemState>()
                .any { !it.mediaUrl.isNullOrEmpty() }

            // When no item has a media URL, the image height is subtracted from the base carousel
            // height.
            val imageHeight = if (hasImage) {
                resources.getDimensionPixelSize(R.dimen.zuia_carousel_height)
            } else {
                resources.getDimensionPixelSize(R.dimen.zuia_carousel_height) -
                    resources.getDimensionPixelSize(R.dimen.zuia_carousel_image_height)
            }

            // Example: base 600, margin 8, text size 16 and at most two actions give 600 + (8 * 2
            // + 16) * 2 = 664 pixels.
            val heightWithButtons = imageHeight +
                (resources.getDimensionPixelSize(R.dimen.zuia_carousel_button_margin) * buttonCount +
                    resources.getDimensionPixelSize(R.dimen.zuia_carousel_text_size)) * maxActions

            recyclerView.layoutParams = recyclerView.layoutParams.apply {
                height = heightWithButtons
            }
        }
    }

    companion object {
        /**
         * Gives callers that hold the view access to its private arrow buttons.
         */
        fun prevButtonOf(view: CarouselCellView) = view.prevButton

        fun nextButtonOf(view: CarouselCellView) = view.nextButton
    }
}
