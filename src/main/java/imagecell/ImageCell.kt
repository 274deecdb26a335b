/*
 * Holds an image message cell as immutable state plus callbacks, and draws it in a vertical
 * LinearLayout. Changes are made by copying: the Builder swaps in copies of its rendering, and
 * render applies an update function to the current rendering before pushing every field to the
 * child views.
 */
package imagecell

import images.load
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.model.MessageActionItem
import chat.cells.BubbleShape
import chat.cells.addActionButtons
import ui.rendering.ConversationScreenRenderer

/** What an image cell shows: the image or its preview, its name or error, loading, colours and bubble. */
data class ImageCellState(
    val url: Uri = Uri.EMPTY,
    val previewUrl: Uri? = null,
    val fileName: String? = null,
    val mediaType: String? = null,
    val errorString: String? = null,
    val actionButtons: List<MessageActionItem>? = null,
    val hasError: Boolean = false,
    val isLoading: Boolean = false,
    val textColor: Int = 0,
    val backgroundColor: Int = 0,
    val customTextColor: Int? = null,
    val customBackgroundColor: Int? = null,
    val bubbleShape: BubbleShape = BubbleShape.INBOUND_SINGLE
)

/** An image cell's state, what a tap on it does (given its URL) and what an action button does (uri, type). */
data class ImageCellRendering(
    val state: ImageCellState = ImageCellState(),
    val action: (String) -> Any? = {},
    val onActionButtonClicked: (String, String) -> Unit = { _, _ -> }
) {
    // Starts from this rendering; the Builder replaces its own copy and never changes the
    // original.
    fun builder() = Builder(this)

    class Builder(private var rendering: ImageCellRendering) {
        // The update receives the current state and returns the replacement, so fields it leaves
        // alone keep their values.
        fun withState(update: (ImageCellState) -> ImageCellState) = apply { rendering = rendering.copy(state = update(rendering.state)) }

        fun withAction(action: (String) -> Any?) = apply { rendering = rendering.copy(action = action) }

        fun withOnActionButtonClicked(onClick: (String, String) -> Unit) = apply { rendering = rendering.copy(onActionButtonClicked = onClick) }

        fun build() = rendering
    }
}

/** An image message cell, or an image being uploaded. */
class ImageCellView(context: Context) : LinearLayout(context), ConversationScreenRenderer<ImageCellRendering> {
    /**
     * Changed only through render, so it always matches what the views show.
     */
    var rendering = ImageCellRendering()
        private set
    val imageView = ImageView(context)
    val progressBar = ProgressBar(context)
    val labelView = TextView(context)

    init {
        // Child order matters: image, progress and label take indices 0 to 2, and render treats
        // everything from index 3 on as action buttons.
        orientation = VERTICAL
        addView(imageView)
        addView(progressBar)
        addView(labelView)
        // The rendering is read at tap time, so the latest action and URL apply without rebinding.
        imageView.setOnClickListener { rendering.action(rendering.state.url.toString()) }
    }

    override fun render(renderingUpdate: (ImageCellRendering) -> ImageCellRendering) {
        rendering = renderingUpdate(rendering)
        val state = rendering.state
        // The preview is loaded instead of the full image when one is present.
        imageView.load(state.previewUrl ?: state.url)
        progressBar.visibility = if (state.isLoading) VISIBLE else GONE
        // The error text replaces the file name only while hasError is set.
        labelView.text = if (state.hasError) state.errorString else state.fileName
        // A custom colour overrides the theme colour; the action buttons below use the same
        // choice.
        labelView.setTextColor(state.customTextColor ?: state.textColor)
        setBackgroundResource(state.bubbleShape.drawable)
        // mutate keeps the tint from reaching other views that share the bubble drawable.
        background.mutate().setTint(state.customBackgroundColor ?: state.backgroundColor)
        // Drops the buttons of the previous render so they do not pile up; with only three
        // children, zero views are removed.
        removeViews(3, childCount - 3)
        addActionButtons(this, state.actionButtons, state.customTextColor ?: state.textColor, null, rendering.onActionButtonClicked)
    }
}
