package app.events

import android.content.Context
import android.graphics.Typeface
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import java.util.concurrent.ThreadPoolExecutor
import responses.SendFieldResponseDto

/** The emoji font config: where its font is loaded from. */
class EmojiConfig(@JvmField val metadataLoader: FontMetadataLoader)

/** Loads the emoji font of [request] from its provider on [executor], which is set under [lock]. */
class FontMetadataLoader(private val context: Context, private val request: FontRequest) {
    @JvmField val lock = Any()
    @JvmField var executor: ThreadPoolExecutor? = null

    fun load(callback: FontCallback) {
        val executor = synchronized(lock) { checkNotNull(executor) { "No executor to load the font on" } }
        executor.execute {
            try {
                val result = FontsContractCompat.fetchFonts(context, null, request)
                val fonts = result.fonts
                if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK || fonts.isEmpty() || fonts[0].resultCode != 0) {
                    throw RuntimeException("fetchFonts failed (${result.statusCode})")
                }
                callback.loaded(checkNotNull(FontsContractCompat.buildTypeface(context, null, fonts)) { "Unable to open the font file" })
            } catch (t: Throwable) {
                callback.fail(t)
            }
        }
    }
}

/** Passes the outcome of a font load on to [callback], then shuts down the load's [executor]. */
class FontCallback(private val callback: SendFieldResponseDto, private val executor: ThreadPoolExecutor) {
    fun loaded(typeface: Typeface) = try { callback.loaded(typeface) } finally { executor.shutdown() }

    fun fail(throwable: Throwable) = try { callback.fail(throwable) } finally { executor.shutdown() }
}
