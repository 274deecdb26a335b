package builders

/** The elements of a pipeline as its builder lists them. */
class Pipeline(val elements: List<Any?>)

/** A named set of pipeline elements. */
class SettingsDefaults(val name: String, val elements: List<Any?>)
