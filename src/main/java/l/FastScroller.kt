package l

/** A merged helper that a decorating layout provider keeps: its kind and its value. */
class FastScroller(val kind: Int, val value: Any?)
