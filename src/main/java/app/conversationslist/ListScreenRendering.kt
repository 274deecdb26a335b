/*
 * Builds the list screen's theme and its rendering. A mutable builder collects the click handlers
 * and the state, and ConversationsListScreenRendering copies them into read-only fields once, when
 * it is constructed. The theme takes the dark or light overrides according to the night bit of the
 * configuration's uiMode, and falls back to an empty ThemeOverrides when the chosen one is null.
 */
package app.conversationslist

import android.content.Context
import app.common.ConversationUtils
import app.util.MessagingUtils
import appearance.ColorParser
import appearance.ThemeOverrides
import settings.MessagingSettings

/** The list screen's theme: the app's colours under the host's for the current (light or dark) mode. */
@Suppress("UNUSED_PARAMETER")
internal fun ConversationUtils.createTheme(context: Context, settings: MessagingSettings, light: ThemeOverrides?, dark: ThemeOverrides?) =
    MessagingUtils.createThemeColors(
        context,
        ColorParser(null, null, null, null, null),
        (if (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES) dark else light) ?: ThemeOverrides(),
    )

/**
 * Each handler defaults to a no-op, so an unset control does nothing when clicked.
 */
class ConversationsListScreenRenderingBuilder {
    var onBackButtonClicked: () -> Unit = {}
    var onCreateConversationClicked: () -> Unit = {}
    var onListItemClicked: (Any?) -> Any? = {}
    var onRetryClicked: () -> Unit = {}
    var onLoadMoreRetryClicked: (Any?) -> Any? = {}
    var onStartPaging: () -> Unit = {}
    var onDismissCreateConversationError: () -> Unit = {}
    var state = ConversationsListScreenState()
}

/** What the list screen shows and what its controls do; the view reads the controls under its own names too. */
class ConversationsListScreenRendering(builder: ConversationsListScreenRenderingBuilder = ConversationsListScreenRenderingBuilder()) {
    /**
     * Values are read from the builder once, so changing the builder afterwards does not change
     * this rendering.
     */
    val onBackButtonClicked = builder.onBackButtonClicked
    val onCreateConversationClicked = builder.onCreateConversationClicked
    val onListItemClicked = builder.onListItemClicked
    val onRetryClicked = builder.onRetryClicked
    val onLoadMoreRetryClicked = builder.onLoadMoreRetryClicked
    val onStartPaging = builder.onStartPaging
    val onDismissCreateConversationError = builder.onDismissCreateConversationError
    val state = builder.state
    /**
     * These aliases return the same function objects as the fields they name.
     */
    val onListItemClick get() = onListItemClicked
    val onRetryItemClick get() = onLoadMoreRetryClicked
    val onLastItemScrolled get() = onStartPaging
}
