package z0

import datastore.impl.g1_2
import java.io.File
import java.nio.file.FileSystem
import pi.StoreFilePath

/**
 * The file storage of one store: [a] the file system, [b] makes the file's coordinator, [d] the
 * file's path. At most one connection may be open on a file at a time (see DataStoreSingletonProvider).
 */
class DataFileStorage(
    @JvmField val a: FileSystem,
    @JvmField val b: (StoreFilePath, FileSystem) -> g1_2,
    produceFile: () -> File,
) {
    @JvmField
    val d: Lazy<StoreFilePath> = lazy { StoreFilePath(a.getPath(produceFile().absolutePath).normalize()) }

    companion object {
        /** The paths of the files with an open connection; read and changed only under [f]. */
        @JvmField
        val e = mutableSetOf<String>()

        @JvmField
        val f = Any()
    }
}
