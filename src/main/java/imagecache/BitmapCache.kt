package imagecache

import android.graphics.Bitmap

/** A memory cache of decoded images. */
interface BitmapCache {
    fun lookup(request: CacheRequest): CacheEntry?

    fun store(request: CacheRequest, bitmap: Bitmap, map: Map<*, *>, i: Int)

    fun trimMemory(level: Int)

    fun clearMemory()
}

/** The key of a cached image. */
class CacheRequest

/** A cached image. */
class CacheEntry
