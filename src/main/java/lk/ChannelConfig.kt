package lk

/** What the host app starts the SDK with beside the channel key: the base URL of the SDK's REST API. */
class ChannelConfig(val baseUrl: String)
