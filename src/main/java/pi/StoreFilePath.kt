package pi

import java.nio.file.Path

/** The normalised [path] of a store's file; its text keys the set of files in use. */
class StoreFilePath(@JvmField val path: Path)
