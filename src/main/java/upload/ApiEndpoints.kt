/*
 * Builds the upload_cache directory path inside the app's cache directory.
 */
package upload

import android.content.Context
import java.io.File

internal class ApiEndpoints(
    val context: Context
) {
    fun getUploadCacheDir() = File(context.cacheDir, "upload_cache")
}
