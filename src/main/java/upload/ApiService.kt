/*
 * Copies the bytes behind a content URI into the upload cache directory, then posts that copy
 * through ConversationsApi.uploadFile and deletes it once the server answers. The cache name
 * depends only on the URI string, so repeated calls for one source share one file.
 */
package upload

import android.net.Uri
import android.util.Base64
import zendesk.conversationkit.android.internal.rest.model.FileUploadRequestDto
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okio.buffer
import okio.sink
import okio.source
import zendesk.conversationkit.android.internal.rest.model.UploadFileResponseDto

internal class ApiService(
    val appId: String,
    @Suppress("Unused")
    private val appUserId: String,
    val sunshineConversationsApi: ConversationsApi,
    private val restClientFiles: ApiEndpoints
) {

    suspend fun uploadFile(
        authorization: String,
        conversationId: String,
        request: FileUploadRequestDto
    ): UploadFileResponseDto {
        val sourceUri = request.file.uri
        val sourceName = request.file.name
        // The URL-safe alphabet uses '-' and '_' in place of '+' and '/', so no URI adds a
        // directory level to the cache path.
        val encodedName: String =
            Base64.encodeToString(
                sourceUri.toByteArray(Charsets.UTF_8),
                Base64.URL_SAFE
            )
        val cacheFile = File(
            restClientFiles.getUploadCacheDir(),
            encodedName
        )

        try {
            // An existing cache file for the same source is sent as-is, without copying again.
            if (!cacheFile.exists()) {
                cacheFile.parentFile?.mkdirs()
                cacheFile.createNewFile()
                // openInputStream can return null; the elvis turns that into an IOException, which
                // the catch below handles like any other copy error.
                restClientFiles.context.contentResolver.openInputStream(Uri.parse(sourceUri))?.let { inputStream ->
                    inputStream.source().buffer().use { source ->
                        cacheFile.sink().buffer().use { sink -> sink.writeAll(source) }
                    }
                } ?: throw IOException("Content resolver failed to find source for $sourceUri")
            }
        } catch (e: Exception) {
            // Drops an empty or partial copy so that the exists() check never sends it on a later
            // call.
            cacheFile.delete()
            throw e
        }
        val mediaType = request.file.mediaType.toMediaType()

        // The part is named source and carries the original file name, while its bytes stream from
        // the cache copy.
        val multipartBody = MultipartBody.Part.createFormData(
            "source",
            sourceName,
            FileRequestBody(cacheFile, mediaType)
        )
        val response = sunshineConversationsApi.uploadFile(
            authorization,
            appId,
            conversationId,
            request.author,
            request.metadata,
            multipartBody
        )
        // Reached only after a successful upload. If uploadFile throws, the cached copy is kept
        // and reused by the next call for the same source.
        cacheFile.delete()
        return response
    }
}
