package z0

/** Runs when a connection on [a]'s file closes: frees the file for another store. Only variant 1 (this step) exists. */
class e_2(@JvmField val a: f_2, @Suppress("UNUSED_PARAMETER") variant: Int) : () -> Unit {
    override fun invoke() {
        synchronized(f_2.f) { f_2.e.remove(a.d.value.a.toString()) }
    }
}
