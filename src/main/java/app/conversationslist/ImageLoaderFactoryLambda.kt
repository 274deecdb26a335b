/*
 * Builds an object for the caller, chosen by the type given at construction: 0 gives a bottom
 * sheet view, 1 to 3 give a skeleton loader drawable, 4 gives an image loader whose disk cache
 * sits in a subdirectory of the app cache directory, and any other value gives a default image
 * loader built from the context.
 */
package app.conversationslist

import android.content.Context
import ui.bottomsheet.BottomSheetView
import app.drawable.DrawableUtils
import app.file.FileUtils
import app.image.ImageLoader
import app.image.ImageLoaderBuilder
import app.config.ConfigurationStore
import com.beldator.kai.R

class ImageLoaderFactoryLambda(
    val context: Context,
    val type: Int,
) : () -> Any? {

    /**
     * Types 1 and 2 get the inbound skeleton drawable; type 3, the only other type invoke routes
     * here, gets the outbound one.
     */
    fun createSkeletonDrawable(): DrawableUtils {
        return when(type) {
            1, 2 -> {
                DrawableUtils.getDrawable(R.drawable.zuia_skeleton_loader_inbound, context)
            }
            else -> {
                DrawableUtils.getDrawable(R.drawable.zuia_skeleton_loader_outbound, context)
            }
        }
    }

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                BottomSheetView(context)
            }
            1, 2, 3 -> {
                // Skeleton loader drawable
                createSkeletonDrawable()
            }
            4 -> {
                ImageLoaderBuilder().apply {
                    memoryCachePercent = 0.0
                    diskCacheSize = 20000000L
                    diskCache = ConfigurationStore.createDiskCache(
                        directory = FileUtils.createDirectory(
                            context.cacheDir,
                            "zendesk_conversationkit_image_cache"
                        )
                    )
                }.build()
            }

            else -> {
                ImageLoader(context).build()
            }
        }
    }
}
