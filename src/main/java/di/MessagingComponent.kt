package di

/** The running messaging's component, as the image viewer names it. */
internal typealias MessagingComponent = app.di.MessagingComponent
