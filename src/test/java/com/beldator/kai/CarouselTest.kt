/*
 * Renders four items into a carousel cell view set as an activity's content. It then checks the
 * cell count, the first item's texts, that its article button hands its Click action to the
 * action's callback, and the prev and next buttons' visibility at the first and the last item. The
 * main looper is idled so layout and scrolling have run before each check.
 */
package com.beldator.kai

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.carousel.CarouselCellView
import ui.carousel.CarouselItemState
import ui.carousel.CarouselItemViewHolder
import ui.carousel.CellAction

/** The carousel: items with their title, description and buttons; paging shows and hides prev and next. */
@RunWith(RobolectricTestRunner::class)
class CarouselTest {
    @Test
    fun carouselPagesThroughItsItemsAndHandsActionClicksOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicked = mutableListOf<CellAction>()
        val carousel = CarouselCellView(activity).also { activity.setContentView(it) }
        val items = (1..4).map {
            CarouselItemState("Item $it", "About $it", "https://h/$it.png", listOf(CellAction.Click("Open $it", "https://h/$it") { a -> clicked += a }), "image/png")
        }
        carousel.render { it.copy(cellData = items) }
        // Rendered again with the stored cells, it still leads with one avatar.
        carousel.render { it }
        // Four items plus the leading avatar make 5 cells, which puts the first item at adapter
        // position 1.
        assertEquals(5, carousel.adapter.cells.size)
        shadowOf(Looper.getMainLooper()).idle()
        val prev = CarouselCellView.prevButtonOf(carousel)
        val next = CarouselCellView.nextButtonOf(carousel)
        assertEquals(View.GONE to View.VISIBLE, prev.visibility to next.visibility)

        val list = carousel.findViewById<RecyclerView>(R.id.zuia_carousel_list)!!
        val first = list.findViewHolderForAdapterPosition(1) as CarouselItemViewHolder
        assertEquals("Item 1" to "About 1", first.titleView.text.toString() to first.descriptionView.text.toString())
        first.articleButtonContainer.findViewById<View>(R.id.zuia_carousel_list_item_article_button)!!.performClick()
        assertEquals("https://h/1", (clicked.single() as CellAction.Click).url)

        // Three next clicks, each followed by 2 seconds of looper time, move from item 1 to item
        // 4, the last, where next is hidden and prev shown.
        repeat(3) {
            next.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        assertEquals(View.VISIBLE to View.GONE, prev.visibility to next.visibility)
    }
}
