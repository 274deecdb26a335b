package app.image

import android.content.Context
import imageloader.DiskCache
import imageloader.RealImageLoader

/** Builds an image loader with the disk cache [diskCache] of at most [diskCacheSize] bytes; no memory cache is kept. */
class ImageLoaderBuilder {
    var memoryCachePercent = 0.0
    var diskCacheSize = Long.MAX_VALUE
    var diskCache: DiskCache? = null

    fun build() = RealImageLoader(diskCache?.also { it.maxSize = diskCacheSize })
}

/** The default image loader: no disk cache. */
class ImageLoader(@Suppress("UNUSED_PARAMETER") context: Context) {
    fun build() = ImageLoaderBuilder().build()
}
