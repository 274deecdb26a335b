package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.Json

/** A conversation field as the fields endpoint sends it: its type, and the regex or options that bound its value. */
data class ConversationFieldDto(
    val id: Long,
    val type: String,
    @Json(name = "regexp_for_validation") val regexpForValidation: String? = null,
    @Json(name = "custom_field_options") val customFieldOptions: List<ConversationFieldOptionDto>? = null,
)

/** One option of a drop-down or multi-select field; [value] is what the host app passes. */
data class ConversationFieldOptionDto(val value: String)
