/*
 * Keeps eight untyped values in b through i plus an integer tag a, and each constructor fills them
 * with a different kind of object, so every method casts fields according to the shape that tag
 * marks. The tag-3 shape (activity plus lifecycle) owns the listener sets that the add and remove
 * methods change. The tag-4 shape builds an image-picker delegate and registers it on another
 * instance's sets and lifecycle, so its holder must be a tag-3 instance. get() builds one of two
 * objects from providers held in the fields.
 */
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
import app.messaging.MessagingEventMappings
import l.CalendarItemStyle
import app.imagepicker.BinaryMessenger
import app.imagepicker.ActivityResultListener
import app.imagepicker.NewIntentListener
import app.imagepicker.RequestPermissionsResultListener
import messaging.MessagingScreenTracker
import vg.ImagePickerPlugin
import vg.PickerLifecycleObserver
import app.config.ComponentConfig
import messaging.model.MessagingTheme
import appearance.MessagingSettings

// Several unrelated object shapes share this class; [a] tells which one the fields hold.
class ActivityPluginBinding : ig.Binding, tf.ProviderFactory {
    /**
     * Written once by each constructor: 1 calendar styles, 3 activity binding, 4 image picker, 6
     * messaging collaborators; 5, which get() tests for, can only arrive through the first
     * constructor.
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
        // Each argument is stored unchanged; the caller's tag decides whether get() reads the
        // fields as the tag-5 provider list or as the module-plus-providers list.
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
        // The fields are not filled in argument order: b takes the URL and c the context.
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
        // The indexes 1 to 9 below refer to entries of the R.styleable.MaterialCalendar attribute array.
        val attributes: TypedArray = context.obtainStyledAttributes(
            com.google.android.material.resources.MaterialAttributes.resolveOrThrow(context, R.attr.materialCalendarStyle, MaterialCalendar::class.java.canonicalName),
            R.styleable.MaterialCalendar,
        )
        // Each style field holds CalendarItemStyle.b applied to the resource id at that attribute
        // index; an unset attribute passes id 0.
        b = CalendarItemStyle.b(attributes.getResourceId(3, 0), context)
        h = CalendarItemStyle.b(attributes.getResourceId(1, 0), context)
        c = CalendarItemStyle.b(attributes.getResourceId(2, 0), context)
        d = CalendarItemStyle.b(attributes.getResourceId(4, 0), context)
        // The force unwrap throws NullPointerException when index 6 yields no color list, before
        // any later field is set.
        val fillColor: ColorStateList = com.google.android.material.resources.MaterialResources.getColorStateList(context, attributes, 6)!!
        e = CalendarItemStyle.b(attributes.getResourceId(8, 0), context)
        f = CalendarItemStyle.b(attributes.getResourceId(7, 0), context)
        g = CalendarItemStyle.b(attributes.getResourceId(9, 0), context)
        // i holds a Paint coloured with the fill list's default color, so state-specific colours
        // are dropped.
        i = Paint()
        (i as Paint).setColor(fillColor.getDefaultColor())
        // Recycled only after every read; the TypedArray must not be touched afterwards.
        attributes.recycle()
    }

    /**
     * The holder is cast as a tag-3 instance: its e and d must be sets and its c a
     * HiddenLifecycleReference, or the listener and lifecycle steps throw ClassCastException.
     */
    constructor(
        mediaHelper: ImagePickerPlugin,
        application: Application,
        activity: Activity,
        messenger: BinaryMessenger,
        mediaHelperSecond: ImagePickerPlugin,
        holder: ActivityPluginBinding,
    ) {
        a = 4
        i = mediaHelper
        b = application
        c = activity
        f = holder
        g = messenger
        val cache = j9.PickedFileCache(activity, 0)
        val store = config.ConfigurationStore()
        val resizer = app.imagepicker.ImageResizer(activity, store, 6)
        // The delegate is built from the cache and resizer created just above, then kept in d.
        d = vg.ImagePickerDelegate(activity, resizer, cache)
        // setUp receives the second plugin argument, while mediaHelper goes into i and into the
        // lifecycle observer.
        ImagePickerPlugin.setUp(messenger, mediaHelperSecond)
        e = PickerLifecycleObserver(mediaHelper, activity)
        // The same delegate object is added to the holder's activity-result set and, on the next
        // line, to its permission-result set.
        holder.addActivityResultListener(d as vg.ImagePickerDelegate)
        holder.addRequestPermissionsResultListener(d as vg.ImagePickerDelegate)
        // h keeps the lifecycle unwrapped from the holder, and the observer in e is attached to
        // it.
        h = (holder.c as HiddenLifecycleReference).lifecycle
        (h as androidx.lifecycle.Lifecycle).addObserver(e as PickerLifecycleObserver)
    }

    constructor(activity: BaseActivity, lifecycleOwner: androidx.lifecycle.Lifecycle) {
        // Every set starts empty. In this shape d holds the RequestPermissionsResultListeners, e the
        // ActivityResultListeners and f the NewIntentListeners.
        a = 3
        d = HashSet<Any>()
        e = HashSet<Any>()
        f = HashSet<Any>()
        g = HashSet<Any>()
        h = HashSet<Any>()
        i = HashSet<Any>()
        b = activity

        // Wrapping the lifecycle in c lets a tag-4 instance later read it through holder.c.
        val reference = HiddenLifecycleReference(lifecycleOwner)
        c = reference
    }

    /**
     * A set, so adding a listener already present changes nothing.
     */
    fun addActivityResultListener(listener: ActivityResultListener) {
        (e as MutableSet<ActivityResultListener>).add(listener)
    }

    fun addOnNewIntentListener(listener: NewIntentListener) {
        (f as MutableSet<NewIntentListener>).add(listener)
    }

    fun addRequestPermissionsResultListener(listener: RequestPermissionsResultListener) {
        (d as MutableSet<RequestPermissionsResultListener>).add(listener)
    }

    /**
     * Tag 3 keeps the activity in b; every other shape is read from c, which for tag 4 is the
     * activity passed in.
     */
    fun getActivity(): Activity? = when (a) {
        3 -> b as Activity?
        else -> c as Activity?
    }

    /**
     * Removing a listener that is not in the set is a no-op.
     */
    fun removeActivityResultListener(listener: ActivityResultListener) {
        (e as MutableSet<ActivityResultListener>).remove(listener)
    }

    override fun get(): Any? = when (a) {
        // All eight fields are providers here, and each call to get() asks every one of them again
        // before building a new component.
        5 -> {
            val settingsHandler = (b as fh.Provider).get() as hk.MessagingSettingsHandler
            val coroutineScope = (c as fh.Provider).get() as CoroutineScope
            val reporter = (d as fh.Provider).get() as kj.MessagingReporter
            val mappings = (e as fh.Provider).get() as MessagingEventMappings
            val conversationKit = (f as fh.Provider).get() as ConversationKit
            val messenger = (g as fh.Provider).get() as kj.MessagingEventMessenger
            val function = (h as fh.Provider).get() as Function0<*>
            val component = (i as fh.Provider).get() as fj.MessagingSubcomponent
            kj.MessagingGraphComponent(settingsHandler, coroutineScope, reporter, mappings, conversationKit, messenger, function, component)
        }
        else -> {
            // In this branch b is a module object rather than a provider.
            val factory = b as dd.MessagingScreenModule?
            val messagingSettings = (c as fh.Provider).get() as MessagingSettings
            val theme = (d as fh.Provider).get() as MessagingTheme
            val conversationKit = (e as fh.Provider).get() as ConversationKit
            val activity = (f as fh.Provider).get() as androidx.appcompat.app.AppCompatActivity
            val dispatchers = (g as fh.Provider).get() as mk.MessagingDispatchers
            val repository = (h as fh.Provider).get() as tk.MessagingRepository
            val visibleScreenTracker = (i as fh.Provider).get() as MessagingScreenTracker

            // the module instance is only checked for null, its state is not used
            factory!!
            // All seven providers have been queried before the null check above, so a null module
            // still triggers their work before the exception.
            sk.MessagingScreenDependencies(messagingSettings, theme, conversationKit, activity, dispatchers, repository, visibleScreenTracker)
        }
    }
}
