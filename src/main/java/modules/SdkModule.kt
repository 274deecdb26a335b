package modules

/** A module of the messaging SDK's graph that provides the [state] it was made with. */
class SdkModule(@JvmField val state: Any?)
