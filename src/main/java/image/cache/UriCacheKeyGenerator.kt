package image.cache

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import o3.TransitionManager

/**
 * A [CacheKeyGenerator] to be used for [Uri][android.net.Uri] objects.
 */
class UriCacheKeyGenerator : CacheKeyGenerator {
  override fun toCacheKey(source: Any, manager: TransitionManager): String {
    val context = manager.context
    val uri = source as Uri
    // Other schemes key on the URI string alone.
    return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
      // resource URIs also key on the night-mode bits
      val uModeBitfield = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
      // With night mode on, the key ends in "-32".
      uri.toString() + "-" + uModeBitfield
    } else {
      uri.toString()
    }
  }
}
