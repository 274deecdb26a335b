package modules

/** A provider module of the messaging graph, as the image viewer names it. */
typealias ScreenModule = factory.Factory
