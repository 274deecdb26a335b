package app.connectionbanner

/** The list screen's names for the connection banner of [ui.banner]. */
typealias ConnectionState = ui.banner.ConnectionState
typealias ConnectionBannerState = ui.banner.ConnectionBannerState
typealias ConnectionBannerRendering = ui.banner.ConnectionBannerRendering
typealias ConnectionBannerRenderingBuilder = ui.banner.ConnectionBannerRenderingBuilder
