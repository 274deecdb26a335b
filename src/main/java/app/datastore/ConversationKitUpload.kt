package app.datastore

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

/** A file the user picked to send: where to read it, its name, size in bytes and MIME type. */
data class ConversationKitUpload(val uri: String, val name: String, val size: Long, val mimeType: String) {
    companion object {
        /** The upload of [uri], named and measured as its provider tells (a file as it is on disk). */
        fun of(context: Context, uri: Uri): ConversationKitUpload {
            val resolver = context.contentResolver
            var name = uri.lastPathSegment.orEmpty()
            var size = -1L
            if (uri.scheme == "content") resolver.query(uri, null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    name = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                    size = it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
                }
            }
            if (size < 0) size = if (uri.scheme == "file") java.io.File(uri.path!!).length() else resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: 0
            val type = resolver.getType(uri)
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
            return ConversationKitUpload(uri.toString(), name, size, type ?: "application/octet-stream")
        }

        fun of(file: java.io.File) = ConversationKitUpload(Uri.fromFile(file).toString(), file.name, file.length(),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream")
    }
}
