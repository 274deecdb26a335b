package app.events

/** The key pair of a key event synthesized for the engine: [modifiers] is the logical key, [keyCode] the physical one. */
class KeyData(@JvmField val modifiers: Long, @JvmField val keyCode: Long)
