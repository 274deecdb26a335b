package app.field

/** The kinds of conversation field; the name appears in validation messages. */
enum class FieldType { CHECKBOX, DATE, DECIMAL, MULTI_SELECT, NUMBER, REGEXP, DROP_DOWN, MULTI_LINE, TEXT }
