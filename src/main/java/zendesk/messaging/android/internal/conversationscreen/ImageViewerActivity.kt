/*
 * Builds an ImageViewerRenderer in onCreate and makes it the whole content view. It then launches
 * one coroutine in the activity's lifecycleScope that first runs initializeImageViewer on that
 * renderer and then collectImageViewerState. Because both run in order in that single launch,
 * collection never starts before initialization returns. The lateinit parts and the nullable
 * colour overrides are set from outside the class. The companion builds the launching intent,
 * parsing the given string as its data URI.
 */
package zendesk.messaging.android.internal.conversationscreen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.conversation.kit.ConversationKit
import app.conversation3.ConversationScreenViewModel
import app.conversation3.ConversationViewModelFactory
import app.conversation3.collectImageViewerState
import app.conversation3.initializeImageViewer
import app.datastore.ImageViewerScreenModel
import appearance.ThemeOverrides
import kotlinx.coroutines.launch
import messaging.ui.ImageViewerRenderer
import settings.MessagingSettings

/**
 * Shows the image at the URI of its intent's data on a dimmed background; a tap closes it. Its parts
 * come from the running messaging: [viewModelFactory] the view model factory, [conversationKit] the kit, the settings and colours.
 */
class ImageViewerActivity : ComponentActivity() {
    lateinit var imageView: ImageViewerRenderer
    internal lateinit var viewModelFactory: ConversationViewModelFactory
    internal lateinit var conversationKit: ConversationKit
    internal lateinit var messagingSettings: MessagingSettings
    internal var userDarkColors: ThemeOverrides? = null
    internal var userLightColors: ThemeOverrides? = null
    /**
     * Created on first read and kept in this activity's ViewModelStore, so later reads return the
     * same instance; reading it before viewModelFactory is set throws.
     */
    internal val conversationScreenViewModel by lazy { ViewModelProvider(this, viewModelFactory)[ConversationScreenViewModel::class.java] }
    internal lateinit var imageViewerScreenCoordinator: ImageViewerScreenModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageView = ImageViewerRenderer(this)
        setContentView(imageView)
        lifecycleScope.launch {
            initializeImageViewer(imageView)
            collectImageViewerState()
        }
    }

    companion object {
        fun intent(context: Context, uri: String) = Intent(context, ImageViewerActivity::class.java).setData(Uri.parse(uri))
    }
}
