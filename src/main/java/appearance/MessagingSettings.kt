package appearance

/**
 * One theme's colours from the settings, each "#rrggbb" or null: primary, message, action, notify
 * and icon, in the order of the settings' colour fields.
 */
class ColorParser(
    connectionStatuses: String?,
    defaultTheme: String?,
    invMessageCell: String?,
    conversationScreen: String?,
    authCodeView: String?
) {
    val primaryColor = connectionStatuses
    val messageColor = defaultTheme
    val actionColor = invMessageCell
    val notifyColor = conversationScreen
    val iconColor = authCodeView

    companion object {
        /** The colour of a "#rrggbb" or "#aarrggbb" text, or null for null or a text that is none. */
        @JvmStatic
        fun parseColor(color: String?): Int? = color?.let { runCatching { android.graphics.Color.parseColor(it) }.getOrNull() }
    }
}

/** Colours that the host app sets over the settings' theme; null keeps the theme's own. */
class ThemeOverrides(val onPrimaryColor: Int? = null, val messageTextColor: Int? = null, val onActionColor: Int? = null)

/** The messaging settings: channel, switches, brand, the visitor-info titles and both themes. */
class MessagingSettings(
    val messagingChannelKey: String?,
    val shouldEnableNativeMessaging: Boolean,
    val brandLogoUrl: String,
    val collectEmailTitle: String,
    val collectNameTitle: String,
    val collectPhoneTitle: String,
    val lightTheme: ColorParser,
    val darkTheme: ColorParser,
    val isNativeMessagingEnabled: Boolean,
    val isAuthenticationEnabled: Boolean
)
