package files

import java.io.File
import java.io.FileReader
import java.io.FileWriter

/** File operations of the file storage: each opens the file, runs the block on it and closes it. */
class ConfigurationStore {

    fun fileWriter(file: File, block: (FileWriter) -> Unit) = FileWriter(file).use(block)

    fun fileReader(file: File, block: (FileReader) -> Any): Any = FileReader(file).use(block)
}
