package util

/** Steps of a generated hashCode over several fields. */
object HashCodes {
    /** One fold step: adds [value]'s hash to [acc] and multiplies by [multiplier]. */
    @JvmStatic
    fun combine(value: Int, acc: Int, multiplier: Int): Int = (acc + value.hashCode()) * multiplier
}
