package app.events

/** The key pair of a key event synthesized for the engine: its [logicalKey] and its [physicalKey]. */
class KeyData(@JvmField val logicalKey: Long, @JvmField val physicalKey: Long)
