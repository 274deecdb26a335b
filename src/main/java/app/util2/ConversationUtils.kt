package app.util2

/** The screens' helpers, as the image viewer names them. */
typealias ConversationUtils = app.common.ConversationUtils
