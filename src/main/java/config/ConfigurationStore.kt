package config

/** The SDK information store that the messaging parts are handed. */
class ConfigurationStore
