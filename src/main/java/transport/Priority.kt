package transport

/** The priority of a transport event. */
enum class Priority { DEFAULT, VERY_LOW, HIGHEST }
