package supply

/** Gives an instance each time it is asked. */
interface InstanceSupplier {
    fun get(): Any
}
