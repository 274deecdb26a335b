package z0

import datastore.impl.UpdateCoordinator
import java.io.File
import java.nio.file.FileSystem
import pi.c0_2

/**
 * The file storage of one store: [a] the file system, [b] makes the file's coordinator, [d] the
 * file's path. At most one connection may be open on a file at a time (see DataStoreSingletonProvider).
 */
class f_2(
    @JvmField val a: FileSystem,
    @JvmField val b: (c0_2, FileSystem) -> UpdateCoordinator,
    produceFile: () -> File,
) {
    @JvmField
    val d: Lazy<c0_2> = lazy { c0_2(a.getPath(produceFile().absolutePath).normalize()) }

    companion object {
        /** The paths of the files with an open connection; read and changed only under [f]. */
        @JvmField
        val e = mutableSetOf<String>()

        @JvmField
        val f = Any()
    }
}
