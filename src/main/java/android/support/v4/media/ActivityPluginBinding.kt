package android.support.v4.media

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Paint
import kotlinx.coroutines.CoroutineScope
import app.conversation.kit.ConversationKit
import com.google.android.material.datepicker.MaterialCalendar
import com.beldator.kai.R
import embedding.BaseActivity
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import app.messaging.m_2
import l.r_2
import app.imagepicker.BinaryMessenger
import app.imagepicker.u_2
import app.imagepicker.v_2
import app.imagepicker.w_2
import messaging.z_2
import vg.h_2
import vg.i_2
import app.config.ComponentConfig
import messaging.model.MessagingTheme
import appearance.MessagingSettings

// Several unrelated object shapes share this class; [a] tells which one the fields hold.
class ActivityPluginBinding : ig.b_2, tf.b_2 {
    /**
     * The constructors below set a to 6, 1, 4 and 3. The general constructor takes it from the
     * caller, and get() handles 5.
     */
    val a: Int
    var b: Any? = null
    var h: Any? = null
    var c: Any? = null
    var d: Any? = null
    var e: Any? = null
    var f: Any? = null
    val g: Any?
    val i: Any?

    constructor(
        b: Any?,
        c: Any?,
        d: Any?,
        e: Any?,
        f: Any?,
        g: Any?,
        h: Any?,
        i: Any?,
        a: Int
    ) {
        this.a = a
        this.b = b
        this.c = c
        this.d = d
        this.e = e
        this.f = f
        this.g = g
        this.h = h
        this.i = i
    }

    internal constructor(
        context: Context,
        credentials: ComponentConfig,
        baseUrl: String,
        conversationKit: ConversationKit,
        messagingSettings: MessagingSettings,
        coroutineScope: CoroutineScope,
        dispatchEvent: suspend (Any) -> Unit,
        featureFlagManager: features.FeatureFlagManager,
    ) {
        // In this shape b holds the base URL and c holds the context.
        a = 6
        c = context
        d = credentials
        b = baseUrl
        e = conversationKit
        f = messagingSettings
        g = coroutineScope
        h = dispatchEvent
        i = featureFlagManager
    }

    constructor(context: Context) {
        a = 1
        // The indexes 1 to 9 below refer to entries of the ca.a_2.o attribute array.
        val attributes: TypedArray = context.obtainStyledAttributes(
            com.google.android.material.resources.MaterialAttributes.resolveOrThrow(context, R.attr.materialCalendarStyle, MaterialCalendar::class.java.canonicalName),
            ca.a_2.o,
        )
        b = r_2.b(attributes.getResourceId(3, 0), context)
        h = r_2.b(attributes.getResourceId(1, 0), context)
        c = r_2.b(attributes.getResourceId(2, 0), context)
        d = r_2.b(attributes.getResourceId(4, 0), context)
        // The fill colour at index 6 is not stored directly. Its default colour goes into the
        // Paint kept in i.
        val fillColor: ColorStateList = com.google.android.material.resources.MaterialResources.getColorStateList(context, attributes, 6)!!
        e = r_2.b(attributes.getResourceId(8, 0), context)
        f = r_2.b(attributes.getResourceId(7, 0), context)
        g = r_2.b(attributes.getResourceId(9, 0), context)
        i = Paint()
        (i as Paint).setColor(fillColor.getDefaultColor())
        // The array is recycled only after every read, because reading after recycle is not
        // allowed.
        attributes.recycle()
    }

    constructor(
        mediaHelper: i_2,
        application: Application,
        activity: Activity,
        messenger: BinaryMessenger,
        mediaHelperSecond: i_2,
        holder: ActivityPluginBinding,
    ) {
        a = 4
        i = mediaHelper
        b = application
        c = activity
        f = holder
        g = messenger
        val cache = j9.k_2(activity, 0)
        val store = config.ConfigurationStore()
        val resizer = app.imagepicker.ImageResizer(activity, store, 6)
        d = vg.g_2(activity, resizer, cache)
        i_2.c(messenger, mediaHelperSecond)
        e = h_2(mediaHelper, activity)
        // d must be a listener of both kinds, since it is added to holder's e set and d set.
        holder.addActivityResultListener(d as vg.g_2)
        holder.addRequestPermissionsResultListener(d as vg.g_2)
        // holder must be a shape 3 object. Otherwise c is not a HiddenLifecycleReference and this
        // cast fails.
        h = (holder.c as HiddenLifecycleReference).lifecycle
        (h as androidx.lifecycle.Lifecycle).addObserver(e as h_2)
    }

    constructor(activity: BaseActivity, lifecycleOwner: androidx.lifecycle.Lifecycle) {
        // Every set starts empty. In this shape d holds w_2 listeners, e holds u_2 listeners and f
        // holds v_2 listeners.
        a = 3
        d = HashSet<Any>()
        e = HashSet<Any>()
        f = HashSet<Any>()
        g = HashSet<Any>()
        h = HashSet<Any>()
        i = HashSet<Any>()
        b = activity

        val reference = HiddenLifecycleReference(lifecycleOwner)
        c = reference
    }

    /**
     * This works only on shape 3 objects. Other shapes do not keep a set in e, so the cast fails.
     */
    fun addActivityResultListener(listener: u_2) {
        (e as MutableSet<u_2>).add(listener)
    }

    fun addOnNewIntentListener(listener: v_2) {
        (f as MutableSet<v_2>).add(listener)
    }

    fun addRequestPermissionsResultListener(listener: w_2) {
        (d as MutableSet<w_2>).add(listener)
    }

    /**
     * Shape 3 keeps its activity in b, and every other shape keeps it in c. The cast fails if c
     * holds a Context that is not an Activity.
     */
    fun getActivity(): Activity? = when (a) {
        3 -> b as Activity?
        else -> c as Activity?
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    fun removeActivityResultListener(listener: u_2) {
        (e as MutableSet<u_2>).remove(listener)
    }

    override fun get(): Any? = when (a) {
        // Each field is a provider, and each one is asked again on every call.
        5 -> {
            val settingsHandler = (b as fh.a_2).get() as hk.b_2
            val coroutineScope = (c as fh.a_2).get() as CoroutineScope
            val reporter = (d as fh.a_2).get() as kj.a_2
            val mappings = (e as fh.a_2).get() as m_2
            val conversationKit = (f as fh.a_2).get() as ConversationKit
            val messenger = (g as fh.a_2).get() as kj.g_2
            val function = (h as fh.a_2).get() as Function0<*>
            val component = (i as fh.a_2).get() as fj.c_2
            kj.c_2(settingsHandler, coroutineScope, reporter, mappings, conversationKit, messenger, function, component)
        }
        else -> {
            // Every provider below is resolved before the null check on b. A null b still triggers
            // each get() first.
            val factory = b as dd.g_2?
            val messagingSettings = (c as fh.a_2).get() as MessagingSettings
            val theme = (d as fh.a_2).get() as MessagingTheme
            val conversationKit = (e as fh.a_2).get() as ConversationKit
            val activity = (f as fh.a_2).get() as androidx.appcompat.app.AppCompatActivity
            val dispatchers = (g as fh.a_2).get() as mk.a_2
            val repository = (h as fh.a_2).get() as tk.s_2
            val visibleScreenTracker = (i as fh.a_2).get() as z_2

            // the module instance is only checked for null, its state is not used
            factory!!
            sk.g0_2(messagingSettings, theme, conversationKit, activity, dispatchers, repository, visibleScreenTracker)
        }
    }
}
