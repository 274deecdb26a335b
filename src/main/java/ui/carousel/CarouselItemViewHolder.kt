/*
 * View holder for a carousel card. It looks up the title, description, image and action button
 * container views once, and carries callbacks and a mutable rendering used when binding.
 */
package ui.carousel

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.beldator.kai.R
import e3.h_2
import o3.d_2

internal class CarouselItemViewHolder(
    view: View,
    val callbacks: h_2?,
) : CellViewHolder(view) {

    val rootView = view
    val titleView: TextView = ViewCompat.requireViewById(view, R.id.zuia_carousel_list_item_title)
    val descriptionView: TextView = ViewCompat.requireViewById(view, R.id.zuia_carousel_list_item_description)
    val imageView: ImageView = ViewCompat.requireViewById(view, R.id.zuia_carousel_list_item_image)
    /**
     * Throws when the holder is built if any of these ids is missing from the layout.
     */
    val articleButtonContainer: LinearLayout = ViewCompat.requireViewById(view, R.id.zuia_carousel_list_item_article_button_container)

    /**
     * Null until it is set after construction.
     */
    var rendering: d_2? = null
}
