package zendesk.ui.android.conversation.carousel

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import ui.carousel.CarouselAdapter

/** Lays the carousel's cells out in a row. [initialPosition] is the position shown first. */
class CarouselLayoutManager(context: Context, adapter: CarouselAdapter) : LinearLayoutManager(context, HORIZONTAL, false) {
    var initialPosition = 0
        set(value) {
            field = value
            scrollToPosition(value)
        }
}
