package image.cache

import o3.TransitionManager

/** Gives the key under which an image loaded from a source is cached. */
interface CacheKeyGenerator {
    fun toCacheKey(source: Any, manager: TransitionManager): String
}
