package messaging

/** The running messaging, as the image viewer names it. */
typealias MessagingController = app.runtime.MessagingHolder
