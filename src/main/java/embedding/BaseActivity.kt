package embedding

import android.app.Activity
import android.os.Bundle
import app.bridge.CallbackHub
import io.flutter.embedding.engine.FlutterJNI
import jni.JniFactory

/**
 * The host activity of the Flutter engine: it starts the engine, registers the plugins on the
 * engine's messenger and tells them of the activity while it lives.
 */
open class BaseActivity : Activity() {
    lateinit var engine: FlutterJNI
    lateinit var messenger: DartMessenger
    lateinit var embeddingChannels: EmbeddingChannels

    /** Called with this activity once the plugins are registered, and with null when it is destroyed. */
    val activityListeners = ArrayList<(Activity?) -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        engine = (CallbackHub.getDefaultInstance().third as JniFactory).provideFlutterJNI()
        messenger = DartMessenger(engine)
        GeneratedPluginRegistrant.registerWith(this)
        embeddingChannels = EmbeddingChannels(this)
        activityListeners.forEach { it(this) }
    }

    override fun onDestroy() {
        activityListeners.forEach { it(null) }
        super.onDestroy()
    }
}
