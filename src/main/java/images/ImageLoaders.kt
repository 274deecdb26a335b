package images

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import app.conversationslist.ImageLoaderFactoryLambda
import imageloader.RealImageLoader
import imagerequest.ImageRequestBuilder

/** The app's one image loader, with its disk cache in the cache folder. */
object ImageLoaders {
    @Volatile private var loader: Any? = null

    fun imageLoader(context: Context) = loader ?: synchronized(this) {
        loader ?: ImageLoaderFactoryLambda(context.applicationContext, 4).invoke().also { loader = it }
    }
}

/** Shows the image at [uri] (the server's or a local one) in this view, loaded by the app's image loader. */
fun ImageView.load(uri: Uri?) =
    (ImageLoaders.imageLoader(context) as RealImageLoader).enqueue(ImageRequestBuilder(context).apply { data = uri; target(this@load) }.build())
