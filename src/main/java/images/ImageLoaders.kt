package images

import android.content.Context
import app.conversationslist.ImageLoaderFactoryLambda

/** The app's one image loader, with its disk cache in the cache folder. */
object ImageLoaders {
    @Volatile private var loader: Any? = null

    fun imageLoader(context: Context) = loader ?: synchronized(this) {
        loader ?: ImageLoaderFactoryLambda(context.applicationContext, 4).invoke().also { loader = it }
    }
}
