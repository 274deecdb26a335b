package tasks

import app.storage.FileStorage
import java.io.FileWriter

/**
 * File writer block of [FileStorage.put] (kind 7, the only kind): writes [value], serialized as
 * [type] by the storage's serializer.
 */
class TestScriptRunnable(
    private val storage: FileStorage,
    private val value: Any,
    private val type: Class<*>,
    kind: Int
) : (FileWriter) -> Unit {

    override fun invoke(writer: FileWriter) = writer.write(storage.serializer.serialize(value, type))
}
