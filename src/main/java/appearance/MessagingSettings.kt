package appearance

/** One theme's colours from the settings, each "#rrggbb" or null. */
class ColorParser(
    val connectionStatuses: String?,
    val defaultTheme: String?,
    val invMessageCell: String?,
    val conversationScreen: String?,
    val authCodeView: String?
)

/** Colours that the host app sets over the settings' theme. */
class ThemeOverrides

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
