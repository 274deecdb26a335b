package zendesk.android.settings.internal.model

/*
 * The settings that the server answers for a channel key. The field names are the ones the
 * settings bootstrap reads; they are also the JSON keys.
 */

data class SettingsResponseDto(val a: SettingsDto)

/** [b]/[c]: light and dark colours; [e]: feature flags; [f]: native messaging; [g]: the SunCo set-up. */
data class SettingsDto(
    val b: ColorsDto = ColorsDto(),
    val c: ColorsDto = ColorsDto(),
    val e: Map<String, Boolean> = emptyMap(),
    val f: NativeMessagingDto,
    val g: SunCoConfigDto? = null
)

/** Colours as "#rrggbb" strings, each optional. */
data class ColorsDto(val a: String? = null, val b: String? = null, val c: String? = null, val d: String? = null, val e: String? = null)

/** [a]: integration id; [c]: enabled; [d]: brand; [e]/[f]/[g]: the email, name and phone titles. */
data class NativeMessagingDto(
    val a: String? = null,
    val c: Boolean = false,
    val d: BrandDto? = null,
    val e: String? = null,
    val f: String? = null,
    val g: String? = null
)

/** [c]: the logo URL. */
data class BrandDto(val c: String? = null)

/** [a]: the app; [b]: the REST base URL; [c]: the integration; [d]: the retry policy. */
data class SunCoConfigDto(val a: AppDto, val b: BaseUrlDto, val c: IntegrationDto, val d: RetryPolicyDto)

/** [a]: HMAC key; [b]: id; [c]: name; [d]: its settings. */
data class AppDto(val a: String? = null, val b: String, val c: String, val d: AppSettingsDto)

/** [a]: native messaging (REST) enabled. */
data class AppSettingsDto(val a: Boolean)

/** [a]: the base URL of the REST API, ending in "/". */
data class BaseUrlDto(val a: String)

/** [a]: id; [b]: the user may create more conversations; [c]: the user may see the list. */
data class IntegrationDto(val a: String, val b: Boolean, val c: Boolean)

/** [a]: REST retries and interval; [b]: media retries; [c]: max URI request. */
data class RetryPolicyDto(val a: IntervalDto, val b: Int, val c: Int)

data class IntervalDto(val a: Int, val b: Int)
