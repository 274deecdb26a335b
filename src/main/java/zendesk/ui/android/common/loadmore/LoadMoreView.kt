/*
 * Applies each update to a private rendering and shows either the spinner or the retry text, by
 * its status.
 */
package zendesk.ui.android.common.loadmore

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import loadmore.LoadMoreRendering
import loadmore.LoadMoreStatus

/** The list's last row: a spinner while a page loads, the retry text when it failed. */
class LoadMoreView(context: Context) : FrameLayout(context) {
    val progress = ProgressBar(context)
    val retry = TextView(context)
    private var rendering = LoadMoreRendering()

    init {
        addView(progress)
        addView(retry)
        // Reads the current rendering when tapped, so the latest onRetry runs.
        retry.setOnClickListener { rendering.onRetry() }
    }

    fun render(update: (LoadMoreRendering) -> LoadMoreRendering) {
        rendering = update(rendering)
        val state = rendering.state
        retry.text = state.text
        // A null colour keeps the previous one.
        state.textColor?.let(retry::setTextColor)
        // LOADING shows only the spinner and FAILED only the retry text; any other status hides
        // both.
        progress.visibility = if (state.status == LoadMoreStatus.LOADING) View.VISIBLE else View.GONE
        retry.visibility = if (state.status == LoadMoreStatus.FAILED) View.VISIBLE else View.GONE
    }
}
