package fh

/** Provider of one dependency of the DI graph. */
interface Provider {
    fun get(): Any?
}
