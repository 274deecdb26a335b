package app.config

/** What the host app configures the SDK with: the channel key that leads to the settings. */
class ComponentConfig(val channelKey: String)
