package cachekey

import java.security.MessageDigest

/** Adds an option's value to the digest of a cache key. */
interface CacheKeyUpdater {
    fun update(keyBytes: ByteArray, value: Any?, digest: MessageDigest)
}
