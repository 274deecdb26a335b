@file:JvmName("Strings")

package app.text

/** Appends [text] and [c] to [builder] and returns all that the builder holds. */
fun appendWithChar(builder: StringBuilder, text: String, c: Char): String = builder.append(text).append(c).toString()
