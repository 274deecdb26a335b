package b1

import datastorecore.ProducerInput
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream

/** The stores' serializer: a map of string keys to string values, as its size then each key and value in UTF. */
class StringMapSerializer private constructor() {

    /** The data of a store whose file does not exist yet. */
    @JvmField
    val defaultValue: Map<String, String> = emptyMap()

    /** A file that ends early is reported as [ProducerInput], so the store can replace its data. */
    fun readFrom(input: InputStream): Map<String, String> = try {
        DataInputStream(input).run { (1..readInt()).associate { readUTF() to readUTF() } }
    } catch (e: EOFException) {
        throw ProducerInput("Unable to read the store's data: the file ends early.", e)
    }

    fun writeTo(value: Any?, output: OutputStream) {
        val map = value as Map<*, *>
        DataOutputStream(output).run {
            writeInt(map.size)
            map.forEach { (key, entry) ->
                writeUTF(key as String)
                writeUTF(entry as String)
            }
            flush()
        }
    }

    companion object {
        @JvmField
        val instance = StringMapSerializer()
    }
}
