package z0

import datastore.impl.UpdateCoordinator
import java.io.File
import java.nio.file.FileSystem
import pi.StoreFilePath

/**
 * The file storage of one store: [fileSystem], [coordinator] makes the file's coordinator, [path] the
 * file's path. At most one connection may be open on a file at a time (see DataStoreSingletonProvider).
 */
class DataFileStorage(
    @JvmField val fileSystem: FileSystem,
    @JvmField val coordinator: (StoreFilePath, FileSystem) -> UpdateCoordinator,
    produceFile: () -> File,
) {
    @JvmField
    val path: Lazy<StoreFilePath> = lazy { StoreFilePath(fileSystem.getPath(produceFile().absolutePath).normalize()) }

    companion object {
        /** The paths of the files with an open connection; read and changed only under [lock]. */
        @JvmField
        val openPaths = mutableSetOf<String>()

        @JvmField
        val lock = Any()
    }
}
