package inject

/** Gives an instance, or null when there is none. */
fun interface ProvidedInstance {
    fun get(): Any?
}
