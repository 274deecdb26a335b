package checks

/** Argument checks that throw when a value is missing. */
object Assertions {
    @JvmStatic
    fun checkNotEmpty(value: String?): String {
        require(!value.isNullOrEmpty()) { "Given String is empty or null" }
        return value
    }

    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("null reference")
}
