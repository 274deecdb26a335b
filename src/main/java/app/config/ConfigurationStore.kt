/*
 * Wraps a given directory in a new DiskCache on each call.
 */
package app.config

import imageloader.DiskCache
import java.io.File

object ConfigurationStore {
    fun createDiskCache(directory: File) = DiskCache(directory)
}
