package filecell

import android.content.Context
import android.text.format.Formatter
import android.widget.LinearLayout
import android.widget.TextView
import ui.rendering.ConversationScreenRenderer

/** What a file cell shows: the file's name and size, colours and the bubble drawable. */
data class FileCellState(
    val fileName: String = "",
    val fileSize: Long = 0,
    val textColor: Int = 0,
    val backgroundColor: Int = 0,
    val backgroundShape: Int = 0
)

/** A file cell's state and what a tap on it does (given the file's name). */
data class CellRendering(val state: FileCellState = FileCellState(), val onCellClicked: (String) -> Unit = {}) {
    fun builder() = Builder(this)

    class Builder(private var rendering: CellRendering) {
        fun withFileCellState(update: (FileCellState) -> FileCellState) = apply { rendering = rendering.copy(state = update(rendering.state)) }

        fun withOnCellClicked(onClick: (String) -> Unit) = apply { rendering = rendering.copy(onCellClicked = onClick) }

        fun build() = rendering
    }
}

/** A file message cell, or a file being uploaded. */
class FileCellView(context: Context) : LinearLayout(context), ConversationScreenRenderer<CellRendering> {
    var rendering = CellRendering()
        private set
    val nameView = TextView(context)
    val sizeView = TextView(context)

    init {
        orientation = VERTICAL
        addView(nameView)
        addView(sizeView)
        setOnClickListener { rendering.onCellClicked(rendering.state.fileName) }
    }

    override fun render(renderingUpdate: (CellRendering) -> CellRendering) {
        rendering = renderingUpdate(rendering)
        val state = rendering.state
        nameView.text = state.fileName
        sizeView.text = Formatter.formatShortFileSize(context, state.fileSize)
        nameView.setTextColor(state.textColor)
        sizeView.setTextColor(state.textColor)
        if (state.backgroundShape != 0) setBackgroundResource(state.backgroundShape)
        background?.mutate()?.setTint(state.backgroundColor)
    }
}
