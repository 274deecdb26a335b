package config

/** A player's audio listener; [holder] is the player it belongs to. */
class ConfigBuilder(@JvmField val holder: Any?)
