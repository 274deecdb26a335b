package embedding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.ActivityPluginBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.bridge.CallbackHub
import app.imagepicker.ActivityResultListener
import app.imagepicker.RequestPermissionsResultListener
import com.google.firebase.FirebaseApp
import io.flutter.embedding.engine.FlutterJNI
import jni.JniFactory

/**
 * The host activity of the Flutter engine: it starts the engine, registers the plugins on the
 * engine's messenger and tells them of the activity while it lives.
 */
open class BaseActivity : Activity(), LifecycleOwner {
    lateinit var engine: FlutterJNI
    lateinit var messenger: DartMessenger
    lateinit var embeddingChannels: EmbeddingChannels
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    /** The plugins' binding to this activity: its result and permission listeners, the activity and its lifecycle. */
    val binding = ActivityPluginBinding(this, registry)

    /** Called with this activity once the plugins are registered, and with null when it is destroyed. */
    val activityListeners = ArrayList<(Activity?) -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // What the manifest's FirebaseInitProvider does where the host has not created it: the default app from the resources' options (kept once made).
        FirebaseApp.initializeApp(applicationContext)
        engine = (CallbackHub.getDefaultInstance().third as JniFactory).provideFlutterJNI()
        messenger = DartMessenger(engine)
        GeneratedPluginRegistrant.registerWith(this)
        embeddingChannels = EmbeddingChannels(this)
        activityListeners.forEach { it(this) }
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onDestroy() {
        activityListeners.forEach { it(null) }
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    /** Every result listener of the binding gets the result, until one has handled it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (binding.e as Set<ActivityResultListener>).toList().any { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        (binding.d as Set<RequestPermissionsResultListener>).toList().any { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }
}
