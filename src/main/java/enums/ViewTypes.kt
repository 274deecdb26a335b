package enums

/** The list's view types numbered from 1, in their order. */
object ViewTypes {
    fun ordinals(count: Int) = IntArray(count) { it + 1 }
}
