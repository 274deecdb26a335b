package a6

/** The host a request names in its Host header. */
class HostInfo(@JvmField val hostname: String?)
