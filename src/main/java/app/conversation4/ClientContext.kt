package app.conversation4

/** The SDK's version and the host app it runs in, for the headers the REST client sends. */
class ClientContext(@JvmField val version: String, @JvmField val settings: HostAppInfo)
