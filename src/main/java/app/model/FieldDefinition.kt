package app.model

/** A field of a form message, as the conversation screen's form code names it. */
typealias FieldDefinition = zendesk.conversationkit.android.model.Field

/* The field's texts, read the way the form's field mapper reads them. */
fun FieldDefinition.label() = label
fun FieldDefinition.placeholder() = placeholder
