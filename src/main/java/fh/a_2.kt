package fh

/** Provider of one dependency of the DI graph. */
interface a_2 {
    fun get(): Any?
}
