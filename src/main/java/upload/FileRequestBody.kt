/*
 * Streams a file as an OkHttp request body, and sends a single zero byte in its place when the
 * file has no content.
 */
package upload

import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

internal class FileRequestBody(
    val file: File,
    private val mediaType: MediaType
) : RequestBody() {
    /**
     * Read once at construction; File.length gives 0 for a missing file, so that case also sends
     * the placeholder.
     */
    private val length = file.length()

    // Sent in place of an empty file.
    private val placeholder = ByteArray(1).apply {
        this[0] = 0
    }

    override fun contentLength(): Long =
        if (length <= 0) placeholder.size.toLong()
        else length

    override fun contentType(): MediaType = mediaType

    override fun writeTo(sink: BufferedSink) {
        if (length > 0) file.source()
            .use(sink::writeAll)
        else sink.write(placeholder)
    }
}
