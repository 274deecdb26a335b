package view.operation

/** Decides a text's direction from [offset] on: 0 for one direction, 1 for the other, anything else for unknown. */
fun interface Matcher {
    fun match(text: CharSequence, offset: Int): Int
}
