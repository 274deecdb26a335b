package features

/** The feature flags from the settings, by name. */
class FeatureFlagManager(val featureFlags: Map<String, Boolean>)
