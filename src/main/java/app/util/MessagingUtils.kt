/*
 * Companion helpers parse version strings, build pending user messages, resolve theme colours by
 * night mode, gather picked URIs from intents, detect photo-picker activities and attach the
 * lifecycle report fragment. The instance implements many interfaces, and most of its overrides
 * are empty, return fixed values or throw. The overrides that do work store cookies by host in
 * CookieStore, build a framework SQLite helper, pick a metadata decoder by MIME type and set a
 * view's visibility bits through a reflected field. That reflected field and the flag recording
 * whether it was looked up live in the companion, so every instance shares them.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.method.KeyListener
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportLifecycleCallbacks
import androidx.lifecycle.ReportFragment

import androidx.core.app.NotificationCompat.Builder as CompatBuilder

import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput

import com.beldator.kai.R

import zendesk.conversationkit.android.model.MessageContent
import app.model.MessageStatus
import app.model.AuthorType

import picker.PickerInput
import picker.ImagesOnlyInput
import picker.VideosOnlyInput
import picker.AnyMediaInput
import errors.IllegalPickerInputException

import version.SemanticVersion

import cachekey.CacheKeyUpdater
import callbacks.Callback
import compat.ColorCompat
import cookies.CookieStore
import androidx.media3.extractor.metadata.icy.IcyDecoder
import androidx.media3.extractor.metadata.id3.Id3Decoder
import imagecache.BitmapCache
import imagecache.CacheEntry
import imagecache.CacheRequest
import instances.DefaultInstance
import permissions.PermissionCallback
import playback.MessageTarget
import androidx.media3.extractor.metadata.scte35.SpliceInfoDecoder
import sqlite.OpenHelper
import sqlite.OpenHelperConfiguration
import sqlite.OpenHelperFactory
import sqliteframework.FrameworkOpenHelper
import supply.InstanceSupplier
import androidx.media3.extractor.metadata.MetadataDecoder
import androidx.media3.extractor.metadata.dvbsi.AppInfoTableDecoder
import androidx.media3.extractor.metadata.emsg.EventMessageDecoder
import tasks.TaskHandle

import java.lang.reflect.Field
import java.security.MessageDigest
import java.time.LocalDateTime
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.UUID
import java.util.regex.Pattern

import messaging.model.MessagingTheme

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

import appearance.ColorParser
import appearance.MessagingSettings
import appearance.ThemeOverrides

import androidx.media3.common.Format

import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Message

open class MessagingUtils() : InstanceSupplier, OpenHelperFactory, ExtractorOutput, CookieJar, BitmapCache,
    TaskHandle, Callback, MessageTarget, PermissionCallback, CacheKeyUpdater {

    /**
     * Both arguments are ignored, and construction is the same as with the no-argument
     * constructor.
     */
    constructor(compatBuilder: CompatBuilder, context: Context) : this()

    companion object {
        @JvmField
        var viewFlagsField: Field? = null

        @JvmField
        var viewFlagsFieldFetched = false

        @JvmField
        var deviceId = "0"

        /** "1" once the "get" check passed, "0" after it failed. */
        @JvmField
        var status = "0"

        @JvmField
        var channelId = "0"

        @JvmField
        var userId = "0"

        @JvmField
        var appId = "0"

        @JvmField
        var sessionKey = "0"

        @JvmField
        var clientKey = "0"

        @JvmField
        var authKey = "0"

        @JvmField
        var tokenId = "0"

        @JvmField
        var fallbackText = ""

        @JvmStatic
        fun parseSemanticVersion(versionString: String?): SemanticVersion? {
            if (versionString != null && versionString.isNotBlank()) {

                // Minor and patch are required because their groups have no `?`, so "1.2" gives
                // null. Whole-string matching of "2.10.3-beta" gives 2, 10, 3 and "beta". "1.2.3"
                // gives the description "". Digit runs too large for Int make toInt throw
                // NumberFormatException.
                val matcher = Pattern
                    .compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?")
                    .matcher(versionString)

                return if (matcher.matches()) {

                    // When matches() succeeds, groups 1 to 3 always hold digits, so these null
                    // fallbacks are not reached.
                    SemanticVersion(
                        major = matcher.group(1)?.toInt() ?: return null,
                        minor = matcher.group(2)?.toInt() ?: return null,
                        patch = matcher.group(3)?.toInt() ?: return null,
                        description = matcher.group(4) ?: ""
                    )
                } else null
            }

            return null
        }

        @JvmStatic
        fun createPendingMessage(content: MessageContent, metadata: Map<String, Any>? = null, payload: String? = null): Message {
            // One random UUID is used as the id and passed again as a later constructor argument.
            // Both timestamps are the same instant.
            val id = UUID.randomUUID().toString()
            val currentTime = LocalDateTime.now()
            val author = Author(type = AuthorType.USER.value)
            val status = MessageStatus.PENDING
            return Message(id, author, status, currentTime, currentTime, content, metadata, null, id, payload)
        }

        @JvmStatic
        fun dispatchLifecycleEvent(
            activity: Activity,
            event: Lifecycle.Event,
        ) {
            // Nothing is dispatched unless the activity is a LifecycleOwner with a LifecycleRegistry.
            if (activity is LifecycleOwner) {
                val lifecycle = activity.lifecycle

                if (lifecycle is LifecycleRegistry) {
                    lifecycle.handleLifecycleEvent(event)
                }
            }
        }

        @JvmStatic
        fun createThemeColors(context: Context, colorTheme: ColorParser, userColors: ThemeOverrides): MessagingTheme {
            // Background colours come from the parsed theme string and fall back to the resource
            // colour when parsing yields null. On-colours come from the overrides instead.
            // bgDisabled and onBackground read the same resource.
            val bgDefault = ColorParser.parseColor(colorTheme.primaryColor) ?: ColorCompat.getColor(context, R.color.zma_color_primary)

            val onBgDefault = userColors.onPrimaryColor ?: ColorCompat.getColor(context, R.color.zma_color_on_primary)

            val bgContext = ColorParser.parseColor(colorTheme.messageColor) ?: ColorCompat.getColor(context, R.color.zma_color_message)

            val bgAction = ColorParser.parseColor(colorTheme.actionColor) ?: ColorCompat.getColor(context, R.color.zma_color_action)

            val bgDisabled = ColorCompat.getColor(context, R.color.zma_color_on_background)

            // A null notify or icon string skips parsing and goes straight to the resource
            // default.
            val onBgNotify = colorTheme.notifyColor?.let(ColorParser::parseColor) ?: ColorCompat.getColor(context, R.color.zma_color_notify)

            val onIndicator = colorTheme.iconColor?.let(ColorParser::parseColor) ?: ColorCompat.getColor(context, R.color.zma_color_icon_color_default)

            val onBgContext = userColors.messageTextColor ?: ColorCompat.getColor(context, R.color.zma_color_message_outbound_text)

            val onBgAction = userColors.onActionColor ?: ColorCompat.getColor(context, R.color.zma_color_on_action)

            val onBackground = ColorCompat.getColor(context, R.color.zma_color_on_background)

            return MessagingTheme(
                bgDefault,
                onBgDefault,
                bgContext,
                onBgContext,
                bgAction,
                bgDisabled,
                onBgAction,
                onBgNotify,
                onIndicator,
                onBackground
            )
        }

        /**
         * The theme of the current night mode: the settings' dark colours with [dark] at night, else
         * the light ones with [light]. The screens' createMessagingTheme/buildMessagingTheme/createTheme.
         */
        @JvmStatic
        fun createThemeColors(context: Context, settings: MessagingSettings, light: ThemeOverrides?, dark: ThemeOverrides?): MessagingTheme {
            // Only the night bits count. NIGHT_NO and UNDEFINED both pick the light theme, and a
            // null override set becomes a default ThemeOverrides().
            val uiMode = context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
            return if (uiMode == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                createThemeColors(context, settings.darkTheme, dark ?: ThemeOverrides())
            } else {
                createThemeColors(context, settings.lightTheme, light ?: ThemeOverrides())
            }
        }

        @JvmStatic
        val Intent.extractUris: List<Uri> get() {
            // The insertion-ordered set puts `data` first and drops a clip URI that repeats it or
            // another item. Clip items with null URIs are skipped.
            val result = LinkedHashSet<Uri>()

            data?.let(result::add)

            val clip = clipData

            // With neither data nor clip, an empty list is returned. Otherwise a new ArrayList
            // copy of the set is returned.
            if (clip != null || result.isNotEmpty()) {
                if (clip != null) {
                    val count = clip.itemCount

                    for (i in 0 until count) {
                        clip.getItemAt(i).uri?.let(result::add)
                    }
                }

                return ArrayList(result)
            }

            return emptyList()
        }

        @JvmStatic
        fun findGmsPickImagesActivity(context: Activity): ResolveInfo? = context.packageManager.resolveActivity(
            Intent("com.google.android.gms.provider.action.PICK_IMAGES"),
            PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
        )

        @JvmStatic
        fun findPickImagesActivity(context: Activity): ResolveInfo? = context.packageManager.resolveActivity(
            Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
            PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
        )

        @JvmStatic
        fun getType(input: PickerInput): String? = when (input) {
            is ImagesOnlyInput -> "image/*"
            is VideosOnlyInput -> "video/*"
            is AnyMediaInput -> null
            else -> throw IllegalPickerInputException(0)
        }

        @JvmStatic
        fun injectReportFragment(activity: Activity) {
            // On API 29+, lifecycle callbacks are registered on every call. The fragment is added
            // only when no fragment with the tag exists, and executePendingTransactions commits it
            // at once so that a repeat call finds the tag.
            if (Build.VERSION.SDK_INT >= 29) {
                activity.registerActivityLifecycleCallbacks(ReportLifecycleCallbacks())
            }
            val fragmentManager = activity.fragmentManager
            if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
                fragmentManager.beginTransaction()
                    .add(ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit()
                fragmentManager.executePendingTransactions()
            }
        }

        @JvmStatic
        fun isPhotoPickerAvailable(): Boolean {
            val sdk = Build.VERSION.SDK_INT
            // Always true on API 33+. On 30–32 it needs SDK extension 2 of R.
            return sdk >= 33 || sdk >= 30 && android.os.ext.SdkExtensions.getExtensionVersion(30) >= 2
        }
    }

    open fun setEnabled(enabled: Boolean) {}

    open fun setTransitionVisibility(view: View, visibility: Int) {
        // The field is looked up reflectively once and shared. When the lookup fails, the failure
        // is logged, the field stays null, and this method then does nothing.
        if (!viewFlagsFieldFetched) {
            try {
                val field = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField = field
                field.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFieldFetched = true
        }
        val field = viewFlagsField
        if (field != null) {
            try {
                // For example, flags 0x14 set to GONE (0x8) give (0x14 and not 0xC) = 0x10, then
                // 0x10 or 0x8 = 0x18. An IllegalAccessException leaves the view unchanged.
                val flags = field.getInt(view)
                // Replaces only the visibility bits (mask 0x0C) of the view's flags
                field.setInt(view, visibility or (flags and 0xc.inv()))
            } catch (e: IllegalAccessException) {
            }
        }
    }

    open fun supportsFormat(format: Format): Boolean {
        // These are the same five MIME types createDecoder handles, and a null type returns false.
        val mimeType = format.sampleMimeType
        return "application/id3" == mimeType || "application/x-emsg" == mimeType || "application/x-scte35" == mimeType
                || "application/x-icy" == mimeType || "application/vnd.dvb.ait" == mimeType
    }

    override fun trimMemory(level: Int) {}

    /**
     * Lookup always misses and store keeps nothing, so nothing is cached through this object.
     */
    override fun lookup(request: CacheRequest): CacheEntry? {
        return null
    }

    override fun onPermissionsRequest(needPermissions: List<String>) {}

    override fun store(request: CacheRequest, bitmap: Bitmap, map: Map<*, *>, i: Int) {}

    override fun seekMap(seekMap: SeekMap) {
        // seekMap, endTracks and track all throw UnsupportedOperationException when called.
        throw UnsupportedOperationException()
    }

    override fun endTracks() {
        throw UnsupportedOperationException()
    }

    override fun update(keyBytes: ByteArray, value: Any?, digest: MessageDigest) {}

    override fun isEnabled(): Boolean {
        return true
    }

    override fun get(): Any {
        // Each call returns a new DefaultInstance.
        return DefaultInstance()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // A later response for the same host replaces the stored list rather than merging with it.
        CookieStore.cookiesByHost[url.host] = cookies
    }

    override fun clearMemory() {}

    override fun handleMessage(messageType: Int, payload: Any?) {}

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Cookies are chosen by host alone, so every path on that host gets the same list. An
        // unknown host gets a new empty list.
        return CookieStore.cookiesByHost[url.host] ?: ArrayList()
    }

    override fun onPermissionsResult(
        deniedPermissions: List<String>,
        grantedPermissions: List<String>,
        needPermissions: List<String>
    ) {}

    /**
     * Passes the configuration's context, name, callback and no-backup flag to FrameworkOpenHelper
     * unchanged.
     */
    override fun create(configuration: OpenHelperConfiguration): OpenHelper {
        return FrameworkOpenHelper(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory
        )
    }

    open fun createDecoder(format: Format): MetadataDecoder {
        val mimeType = format.sampleMimeType
        if (mimeType != null) {
            when (mimeType) {
                "application/vnd.dvb.ait" -> return AppInfoTableDecoder()
                "application/x-icy" -> return IcyDecoder()
                "application/id3" -> return Id3Decoder(null)
                "application/x-emsg" -> return EventMessageDecoder()
                "application/x-scte35" -> return SpliceInfoDecoder()
                else -> {}
            }
        }
        // Reached for a null type or any type not listed above, and the message then shows "null"
        // or that type.
        throw IllegalArgumentException("Attempted to create decoder for unsupported MIME type: $mimeType")
    }

    override fun shutdown() {}

    /**
     * Returns the given listener unchanged. handleSpannable and onCreateInputConnection below
     * likewise return false or the given connection.
     */
    open fun getKeyListener(listener: KeyListener?): KeyListener? {
        return listener
    }

    override fun track(id: Int, type: Int): TrackOutput {
        throw UnsupportedOperationException()
    }

    open fun handleSpannable(spannable: Spannable): Boolean {
        return false
    }

    open fun onCreateInputConnection(connection: InputConnection?, info: EditorInfo): InputConnection? {
        return connection
    }
}
