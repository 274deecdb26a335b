package z0

/** Runs when a connection on [storage]'s file closes: frees the file for another store. Only variant 1 (this step) exists. */
class FileRelease(@JvmField val storage: DataFileStorage, @Suppress("UNUSED_PARAMETER") variant: Int) : () -> Unit {
    override fun invoke() {
        synchronized(DataFileStorage.lock) { DataFileStorage.openPaths.remove(storage.path.value.path.toString()) }
    }
}
