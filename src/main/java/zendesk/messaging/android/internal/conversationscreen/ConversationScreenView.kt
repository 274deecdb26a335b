/*
 * Defines the rendering that the activity fills in and the views that draw it.
 * ConversationScreenView keeps the current rendering in a. Each render call replaces it and
 * re-renders the header, banner, composer and message log from it, in that order, each through a
 * ConversationScreenStateLambda built on this view. The bottom sheet is re-rendered only while the
 * state asks for the denied-permission sheet or the sheet is already showing.
 * ConversationHeaderView keeps its own HeaderRendering, shows the title and description, and runs
 * the rendering's content on a tap.
 */
package zendesk.messaging.android.internal.conversationscreen

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.conversation3.BottomSheetStateLambda
import app.conversation3.ConversationScreenState
import app.conversation3.ConversationScreenStateLambda
import app.conversation5.HeaderRendering
import app.conversation5.HeaderRenderingBuilder
import chat.cells.MessageLogRendering
import form.field.DisplayedFieldValue
import messaging.FileUploader
import messaging.model.ConversationMessage
import ui.banner.ConnectionBannerRendering
import ui.banner.ConnectionBannerView
import ui.bottomsheet.BottomSheetConfig
import ui.bottomsheet.BottomSheetView
import ui.carousel.CellAction
import ui.composer.MessageComposerRendering
import ui.composer.MessageComposerView
import ui.rendering.ConversationScreenRenderer
import zendesk.conversationkit.android.model.MessageAction
import zendesk.messaging.android.internal.conversationscreen.messagelog.MessageLogView

/** What the conversation screen shows ([state]) and what its parts call. */
data class ConversationScreenRendering(
    val state: ConversationScreenState = ConversationScreenState(),
    val onRetryClicked: () -> Unit = {},
    val headerContent: () -> Any? = {},
    val onSendButtonClicked: (String) -> Unit = {},
    val onAttachButtonClicked: (View) -> Unit = {},
    val onTyping: () -> Unit = {},
    val onTextChanges: (String) -> Unit = {},
    val onLoadMore: (Double) -> Unit = {},
    val onCarouselAction: (CellAction) -> Any? = {},
    val onReplyActionSelected: (MessageAction.Reply) -> Unit = {},
    val onFormCompleted: (List<Any?>, ConversationMessage) -> Unit = { _, _ -> },
    val onFormFocusChangedListener: (Boolean) -> Unit = {},
    val onFormDisplayedFieldsChanged: (DisplayedFieldValue, String) -> Unit = { _, _ -> },
    val onFailedMessageClicked: (ConversationMessage) -> Unit = {},
    val uriHandler: FileUploader = FileUploader { _, _ -> },
    val onRetryLoadMoreClicked: () -> Unit = {},
    val onBottomSheetActionClicked: () -> Unit = {},
    val onBottomSheetDismissed: () -> Unit = {},
)

/** The header: the conversation's title and description; a tap on it goes back. */
class ConversationHeaderView(context: Context) : LinearLayout(context), ConversationScreenRenderer<HeaderRendering> {
    // Only render replaces it.
    var rendering = HeaderRendering(HeaderRenderingBuilder())
        private set
    val titleView = TextView(context)
    val descriptionView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(descriptionView)
        // Reads rendering when tapped, so a tap runs the latest content, not the one present at
        // construction.
        setOnClickListener { rendering.content() }
    }

    override fun render(renderingUpdate: (HeaderRendering) -> HeaderRendering) {
        // The update gets the previous rendering and its result is kept.
        rendering = renderingUpdate(rendering)
        val state = rendering.state
        titleView.text = state.title
        descriptionView.text = state.description
        // A null or empty description is GONE and takes no room, leaving the title alone.
        descriptionView.visibility = if (state.description.isNullOrEmpty()) GONE else VISIBLE
        // A null colour leaves the colour already set unchanged.
        state.backgroundColor?.let(::setBackgroundColor)
        state.titleColor?.let { titleView.setTextColor(it); descriptionView.setTextColor(it) }
    }
}

/**
 * The conversation screen: header, connection banner, message log and composer, and the sheet
 * that offers the settings when a permission was refused. [a] is what it shows; each part is
 * rendered from it.
 */
class ConversationScreenView(context: Context) : LinearLayout(context), ConversationScreenRenderer<ConversationScreenRendering> {
    /**
     * Replaced on every render, and read by each part's lambda during that same call.
     */
    var a = ConversationScreenRendering()
        private set
    val header = ConversationHeaderView(context)
    val banner = ConnectionBannerView(context)
    val messageLog = MessageLogView(context)
    val composer = MessageComposerView(context)
    /** The rationale sheet; it goes by itself after [RATIONALE_MILLIS]. */
    internal val bottomSheet by lazy {
        BottomSheetView(context).apply {
            // The duration is set once, when the sheet is first created.
            render { BottomSheetConfig(it.toBuilder().apply { sheetState = sheetState.copy(duration = RATIONALE_MILLIS) }) }
        }
    }

    init {
        orientation = VERTICAL
        addView(header)
        addView(banner)
        // A height of 0 with weight 1 gives the log all the height left between the banner and the
        // composer.
        addView(messageLog, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(composer)
    }

    override fun render(renderingUpdate: (ConversationScreenRendering) -> ConversationScreenRendering) {
        // It is stored before the parts render, because their lambdas read it from this view.
        a = renderingUpdate(a)
        header.render { ConversationScreenStateLambda(this, 3)(it) as HeaderRendering }
        banner.render { ConversationScreenStateLambda(this, 1)(it) as ConnectionBannerRendering }
        composer.render { ConversationScreenStateLambda(this, 5)(it) as MessageComposerRendering }
        messageLog.render { ConversationScreenStateLambda(this, 8)(it) as MessageLogRendering }
        // When showDeniedPermission is false, isShowing is read, so the first render creates the
        // sheet either way. A sheet already showing keeps being rendered after the flag turns
        // false.
        if (a.state.showDeniedPermission || bottomSheet.isShowing) {
            bottomSheet.render { BottomSheetStateLambda(context, this, 1)(it) as BottomSheetConfig }
        }
    }

    companion object {
        /**
         * 5 000 ms, which is five seconds.
         */
        const val RATIONALE_MILLIS = 5_000L
    }
}
