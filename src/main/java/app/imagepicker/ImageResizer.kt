/*
 * Acts as one object with many roles, picked by kind. As a message-channel handler it decodes an
 * incoming buffer with the channel's codec, passes it to a MessageHandler and encodes the answer
 * through a kind 0 reply wrapper. As a Provider it builds a SettingsApi service or a
 * SerializerHolder. It also keeps messaging payloads in shared preferences and resizes picked
 * images. To resize, it reads the bounds, fits the size to the limits, decodes with sampling,
 * scales, compresses into the cache directory and copies Exif tags.
 */
package app.imagepicker

import access.AccessLevelBuilder
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import appcontext.ContextHolder
import callbacks.CallbackSlot
import channel.MessageCodec
import channel.MessageHandler
import channel.Reply
import channel.ReplyHandle
import com.google.android.material.imageview.ShapeableImageView
import com.beldator.kai.R
import config.ConfigurationStore
import conversations.SunshineConversationsApi
import androidx.exifinterface.media.ExifInterface
import fh.Provider
import host.Host
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import lifecycle.ApplicationCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import registry.Registry
import serial.Serializer
import serial.SerializerHolder
import app.settings.SettingsApi

/**
 * Each constructor sets kind, and the methods cast primary and secondary by it, so an instance
 * used outside its role throws ClassCastException.
 */
class ImageResizer : ChannelHandler, Reply, Provider {
    // Selects the role of this instance; what primary and secondary hold depends on it.
    @JvmField var kind: Int = 0
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null

    /**
     * Takes secondary before primary, while the next constructor takes them the other way round
     * with kind last, so argument order decides which slot gets which value.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    constructor(primary: Any?, secondary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(application: Application, callback: ApplicationCallback) {
        this.kind = 7
        this.primary = application
        this.secondary = callback
    }

    /**
     * Kind 11 always gets a new ConfigurationStore of its own as secondary.
     */
    constructor(coroutineScope: CoroutineScope) { this.kind = 11; this.primary = coroutineScope; this.secondary = ConfigurationStore() }
    constructor(appId: String, sunshineConversationsApi: SunshineConversationsApi) { this.kind = 12; this.primary = appId; this.secondary = sunshineConversationsApi }
    constructor(context: Context, dispatcher: CoroutineDispatcher) { this.kind = 13; this.primary = context; this.secondary = dispatcher }
    constructor(effectMapper: ConfigurationStore, accessLevelBuilder: AccessLevelBuilder) { this.kind = 10; this.primary = effectMapper; this.secondary = accessLevelBuilder }

    /**
     * Kind 5 leaves secondary null, so getPreferences fills it with the preferences on first use;
     * getInstance builds its shared object here.
     */
    constructor() {
        kind = 5
        this.primary = ","
    }

    /**
     * For kind 17 it keeps the view and its unread count TextView; for any other kind only the
     * avatar ImageView goes into secondary and primary stays null.
     */
    constructor(view: View, kind: Int) {
        this.kind = kind
        if (kind != 17) {
            this.secondary = view.findViewById<View>(R.id.zuia_conversation_avatar_image_view) as ImageView
        } else {
            this.primary = view
            this.secondary = view.findViewById<View>(R.id.zuia_conversation_unread_count) as TextView
        }
    }

    constructor(primary: Host?, secondary: CallbackSlot) {
        this.kind = 2
        this.primary = primary
        this.secondary = secondary
        // The callback handed to the slot is built from this instance, so the slot keeps a
        // reference back to it.
        secondary.callback = com.google.android.gms.common.internal.e_2(this, 17)
    }

    constructor(context: Context) : this(context, Dispatchers.Default)

    /**
     * Resolves to the kind-first constructor, giving kind 1 with the channel in secondary and the
     * handler in primary, which is the layout handleMessage reads.
     */
    constructor(channel: com.google.firebase.messaging.BasicMessageChannel?, handler: MessageHandler?) : this(1, channel, handler)

    /**
     * Kind 14 expects the source to supply the event store's serializer; every other kind expects
     * the messaging storage's serializer.
     */
    fun createStorage(): SerializerHolder {
        when (this.kind) {
            14 -> {
                // Secondary must be a Provider whose get returns a Serializer, or the cast throws.
                val serializer = (this.secondary as Provider).get() as Serializer
                return SerializerHolder(serializer)
            }
            else -> {
                val serializer = (this.secondary as Provider).get() as Serializer
                return SerializerHolder(serializer)
            }
        }
    }

    /**
     * Kind 9 builds a SettingsApi from the Retrofit that secondary provides; any other kind gives
     * a SerializerHolder through createStorage.
     */
    override fun get(): Any? {
        when (this.kind) {
            9 -> {
                val retrofit = (this.secondary as Provider).get() as Retrofit
                val service: SettingsApi = retrofit.create(SettingsApi::class.java)
                // Throws IllegalStateException if Retrofit gives back null.
                checkNotNull(service)
                return service
            }
            14 -> return createStorage()
            else -> return createStorage()
        }
    }

    override fun reply(message: Any?) {
        // Used on the kind 0 wrapper made in handleMessage: primary is the caller's ReplyHandle,
        // and secondary is the kind 1 handler whose channel supplies the codec that encodes the
        // answer.
        val reply = this.primary as ReplyHandle
        val codec = ((this.secondary as ImageResizer).secondary as com.google.firebase.messaging.BasicMessageChannel).c as MessageCodec
        reply.reply(codec.encode(message))
    }

    override fun handleMessage(buffer: ByteBuffer?, reply: ReplyHandle?) {
        try {
            (this.primary as MessageHandler).handleMessage(((this.secondary as com.google.firebase.messaging.BasicMessageChannel).c as MessageCodec).decode(buffer), ImageResizer(0, this, reply))
        } catch (exception: RuntimeException) {
            // If decoding or handling throws a RuntimeException, the error is logged under the
            // channel's name and the sender is answered with null.
            Log.e("BasicMessageChannel#" + ((this.secondary as com.google.firebase.messaging.BasicMessageChannel).a as String), "Failed to handle message", exception)
            reply!!.reply(null)
        }
    }

    /**
     * Loads a message that is stored as a stringified JSON object under its {to value}
     * and returns it wrapped under the "message" key.
     */
    fun loadMessage(to: String?): HashMap<String, Any?>? {
        // Returns null when nothing is stored under the key or when the stored text is not valid
        // JSON.
        val raw = getPreferences().getString(to, null)
        if (raw != null) {
            try {
                val serializedMessage = HashMap<String, Any?>(1)
                val rawMap = JSONObject(raw)
                val map: HashMap<String, Any?> = toMap(rawMap)
                // Any "to" field in the stored JSON is overwritten by the key; for example
                // {"data":{}} under "abc" gives {"message":{"data":{},"to":"abc"}}.
                map["to"] = to
                serializedMessage["message"] = map
                return serializedMessage
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
        return null
    }

    fun getPreferences(): SharedPreferences {
        // Secondary doubles as a cache for the preferences: mode 0 opens the file privately, and a
        // non-null secondary of another type makes the cast fail.
        if (this.secondary as SharedPreferences? == null) { this.secondary = ContextHolder.applicationContext.getSharedPreferences("io.flutter.plugins.firebase.messaging", 0) }
        return this.secondary as SharedPreferences
    }

    /** Removes a stored message and drops its ID from the stored notification ID list. */
    fun removeNotification(to: String) {
        getPreferences().edit().remove(to).apply()
        // The ID list is comma-terminated, so removing "2" from "1,2,3," leaves "1,3,"; an empty
        // list is left unwritten.
        val storedJsonStr: String? = getPreferences().getString("notification_ids", "")
        if (!storedJsonStr!!.isEmpty()) {
            val updatedJsonStr = storedJsonStr.replace("$to,", "")
            getPreferences().edit().putString("notification_ids", updatedJsonStr).apply()
        }
    }

    /**
     * Returns the original path when the file cannot be decoded, when no limit is set and quality
     * is 100 or more, or when the sampled decode fails; otherwise it returns the path of a new
     * file in the cache directory.
     */
    fun resizeImage(bitmapPath: String?, maxWidth: Double?, maxHeight: Double?, imageQuality: Int): String? {
        // decode bitmap dimensions
        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without loading pixels, and the same
        // options are reused by inSampleSizeBitmap.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(bitmapPath, options)
        val width = options.outWidth.toFloat(); val height = options.outHeight.toFloat()
        Intrinsics.checkNotNullExpressionValue(width, "width"); Intrinsics.checkNotNullExpressionValue(height, "height")
        // dimensions of -1 mean the file could not be decoded
        if (width != -1.0f && height != -1.0f) {
            //Check if resize is needed
            if (maxWidth == null && maxHeight == null && imageQuality >= 100) { return bitmapPath }

            // With no limits but quality below 100, the image keeps its size and is only
            // re-encoded.
            val filePath: String; val file: File
            try {
                /* Getting original file name */
                val splitPath = bitmapPath!!.split("/")
                // The name is the last segment after '/', or the whole path when it has none.
                val originalFileName = splitPath[splitPath.size - 1]
                val originalWidth = width.toDouble(); val originalHeight = height.toDouble()
                val ratioBitmap = originalWidth / originalHeight
                /* Checking max width */
                val hasMaxWidth = maxWidth != null
                val hasMaxHeight = maxHeight != null
                var finalWidth: Double = originalWidth; var finalHeight = originalHeight
                // Limits are rounded and can only lower a side, so the image is never enlarged.
                if (hasMaxWidth) { finalWidth = kotlin.math.min(finalWidth, Math.round(maxWidth!!).toDouble()) }
                if (hasMaxHeight) { finalHeight = kotlin.math.min(finalHeight, Math.round(maxHeight!!).toDouble()) }
                // These checks use the unrounded limits against the original size.
                val shouldScaleDownHeight: Boolean = hasMaxHeight && maxHeight!! < originalHeight
                val shouldScaleDownWidth: Boolean = hasMaxWidth && maxWidth!! < originalWidth
                if (shouldScaleDownHeight || shouldScaleDownWidth) {
                    // finalHeightCopy is the width that matches finalHeight and finalWidthCopy the
                    // height that matches finalWidth; for 4000x3000 with both limits 1000 the
                    // ratio is 1.333, 750 does not exceed 1000, so the height becomes 750 and the
                    // target is 1000x750.
                    val finalHeightCopy = (ratioBitmap * finalHeight)
                    val finalWidthCopy = (finalWidth / ratioBitmap)
                    // For a 3000x4000 image with both limits 1000, the matching height 1333
                    // exceeds 1000, so the width becomes 750 and the target is 750x1000.
                    if (finalWidthCopy > finalHeight) { finalWidth = Math.round(finalHeightCopy).toDouble() }
                    else { finalHeight = Math.round(finalWidthCopy).toDouble() }
                }

                val scaledWidth = finalWidth.toFloat(); val scaledHeight = finalHeight.toFloat()
                Intrinsics.checkNotNullExpressionValue(scaledWidth, "width"); Intrinsics.checkNotNullExpressionValue(scaledHeight, "height")

                /* Decoding resized image to bitmap */
                val resizedImageBitmap = inSampleSizeBitmap(bitmapPath, options, scaledWidth.toInt(), scaledHeight.toInt())

                // Return original bitmapPath if there is issues re-loading the bitmap.
                if (resizedImageBitmap == null) { return bitmapPath }
                /* Calling saveScaledBitmap method to save and get the file path. */
                file = saveScaledBitmap(resizedImageBitmap, scaledWidth.toDouble(), scaledHeight.toDouble(), imageQuality, originalFileName)
                filePath = file.path
            } catch (e: IOException) {
                // Any IOException becomes an unchecked RuntimeException, and the Exif step is
                // skipped.
                throw RuntimeException(e)
            }
            try {
                // Exif tags are copied from the source file to the new file; a failure here is
                // only logged and the new path is still returned.
                val originalExif = ExifInterface(bitmapPath!!)
                val resizedExif = ExifInterface(filePath)
                ConfigurationStore.copyExif(originalExif, resizedExif)
            } catch (throwable: Exception) {
                Log.e("ImageResizer", "Error preserving Exif data on selected image: $throwable")
            }
            return file.path
        }
        // Reached when the bounds could not be read; the input path comes back unchanged.
        return bitmapPath
    }

    @Throws(IOException::class)
    fun saveScaledBitmap(bitmap: Bitmap, maxWidth: Double?, maxHeight: Double?, imageQuality: Int, originalFileName: String): File {
        // Scales to exactly the target size without filtering; the sizes were already rounded, so
        // toInt drops nothing.
        val resized = Bitmap.createScaledBitmap(bitmap, maxWidth!!.toInt(), maxHeight!!.toInt(), false)
        /* Replacing bintmap value with scaled bitmap */
        val newFileName = "/scaled_$originalFileName"
        val stream: ByteArrayOutputStream = ByteArrayOutputStream()
        val hasAlpha = resized.hasAlpha()
        if (hasAlpha) Log.d("ImageResizer", "image_picker: compressing is not supported for type PNG. Returning the image with original quality")
        // Bitmaps with alpha are written as PNG, where quality has no effect; all others are
        // written as JPEG at imageQuality.
        resized.compress(if (hasAlpha) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, imageQuality, stream)

        // Primary must be a Context, as the kind 13 constructors set it.
        val filePath = (this.primary as Context).cacheDir
        val outputFile = File(filePath, newFileName); val parentDir = outputFile.parentFile
        if (!parentDir.exists()) { parentDir.mkdirs() }

        val fileOutput = FileOutputStream(outputFile); val bytes = stream.toByteArray()
        // use closes the file even when the write throws.
        fileOutput.use { it.write(bytes) }
        return outputFile
    }

    companion object {
        @JvmField var helper: Registry? = null
        @JvmField var instance: ImageResizer? = null

        @JvmStatic
        fun getInstance(): ImageResizer {
            // The first call creates a kind 5 instance, and later calls return that same object.
            if (instance == null) { instance = ImageResizer() }
            return instance!!
        }

        /** Converts a Json to a Map.  */
        @JvmStatic
        fun toMap(json: JSONObject): HashMap<String, Any?> {
            // Nested objects and arrays become HashMaps and ArrayLists recursively; other values,
            // including JSONObject.NULL, are kept as they are.
            val map = HashMap<String, Any?>()
            for (key in json.keys()) {
                val value: Any?
                val rawValue = json.get(key as String)
                value = if (rawValue is JSONArray) {
                    toList(rawValue)
                } else if (rawValue is JSONObject) {
                    toMap(rawValue)
                } else {
                    rawValue
                }
                map[key] = value
            }
            return map
        }

        /** Converts a Json to a list.  */
        @JvmStatic
        fun toList(array: JSONArray): ArrayList<Any?> {
            // Walks the indices in order, so the list keeps the array's order and converts nested
            // values just as toMap does.
            val list = ArrayList<Any?>()
            for (i in 0 until array.length()) {
                var value: Any? = array.get(i)
                if (value is JSONArray) { value = toList(value) }
                else if (value is JSONObject) { value = toMap(value) }
                list.add(value)
            }
            return list
        }
    }

    // Decodes the file with the largest power-of-two sample size that keeps it at least the requested size.
    private fun inSampleSizeBitmap(path: String?, options: BitmapFactory.Options, resizedWidth: Int, resizedHeight: Int): Bitmap? {
        val width = options.outWidth; val height = options.outHeight
        // Stays 1 when neither side is larger than the target.
        var inSampleSize = 1
        if (height > resizedHeight || width > resizedWidth) {
            // For 4000x3000 down to 1000x750, the halves are 2000x1500: the size goes 1 to 2 to 4
            // and stops, since 375 is below 750, so the decode is about 1000x750.
            val halfHeight = height / 2; val halfWidth = width / 2
            while (halfHeight / inSampleSize >= resizedHeight && halfWidth / inSampleSize >= resizedWidth) { inSampleSize *= 2 }
        }
        options.inSampleSize = inSampleSize
        // The options come from the bounds-only decode, which reported the size read above.
        options.inJustDecodeBounds = false
        // Null means the decode failed, and resizeImage then returns the original path.
        val bitmap = BitmapFactory.decodeFile(path, options)
        return bitmap
    }
}
