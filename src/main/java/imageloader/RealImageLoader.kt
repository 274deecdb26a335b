package imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import image.cache.UriCacheKeyGenerator
import o3.TransitionManager
import imagerequest.Disposable
import imagerequest.ImageRequest
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Files kept under [directory], by key, up to [maxSize] bytes in all: the oldest go first. */
class DiskCache(val directory: File, var maxSize: Long = Long.MAX_VALUE) {
    private fun file(key: String) = File(directory, MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).joinToString("") { "%02x".format(it) })

    fun get(key: String) = file(key).takeIf { it.isFile }?.readBytes()

    @Synchronized
    fun put(key: String, bytes: ByteArray) {
        directory.mkdirs()
        file(key).writeBytes(bytes)
        val files = directory.listFiles().orEmpty().sortedBy { it.lastModified() }.toMutableList()
        while (files.sumOf { it.length() } > maxSize && files.isNotEmpty()) files.removeAt(0).delete()
    }
}

/** Loads images from URLs through [diskCache] (when it has one), and local images, into their targets. */
class RealImageLoader(private val diskCache: DiskCache?, private val client: OkHttpClient = OkHttpClient()) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** A local file or content is read as it is; a URL's bytes are kept in the disk cache. */
    private fun fetch(url: String, key: String, context: Context?): ByteArray? =
        if (!url.startsWith("http")) context?.contentResolver?.openInputStream(Uri.parse(url))?.use { it.readBytes() }
        else diskCache?.get(key) ?: client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            response.body?.bytes()?.takeIf { response.isSuccessful }
        }?.also { diskCache?.put(key, it) }

    /** Shows the placeholder, then the image (transformed), or the error drawable; no data shows the fallback. */
    fun enqueue(request: ImageRequest): Disposable {
        val target = request.target
        val url = request.data?.toString()
        if (url == null) {
            target?.setImageDrawable(request.fallback)
            return Disposable {}
        }
        target?.setImageDrawable(request.placeholder)
        val key = (request.data as? Uri)?.takeIf { target != null }?.let { UriCacheKeyGenerator().toCacheKey(it, TransitionManager(target!!.context)) } ?: url
        val job = scope.launch {
            val bitmap = withContext(Dispatchers.IO) { runCatching { fetch(url, key, target?.context)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } }.getOrNull() }
            val shown = bitmap?.let { request.transformations.fold(it) { image, transformation -> transformation.transform(image) } }
            target?.setImageDrawable(shown?.let { BitmapDrawable(target.resources, it) } ?: request.error)
        }
        return Disposable { job.cancel() }
    }
}
