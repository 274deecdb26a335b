package inject

/** Checks of the values the graph's providers give. */
object Pipelines {
    /** A provider may not give null. */
    @JvmStatic
    fun <T> checkProvided(value: T?): T = value ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
}
