package z0

/** Runs when a connection on [a]'s file closes: frees the file for another store. Only variant 1 (this step) exists. */
class FileRelease(@JvmField val a: DataFileStorage, @Suppress("UNUSED_PARAMETER") variant: Int) : () -> Unit {
    override fun invoke() {
        synchronized(DataFileStorage.f) { DataFileStorage.e.remove(a.d.value.a.toString()) }
    }
}
