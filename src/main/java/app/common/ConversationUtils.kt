package app.common

import android.util.Base64
import com.squareup.moshi.Json
import com.squareup.moshi.Moshi

/** The fields that a channel key carries: [settingsUrl] is the settings URL. */
data class ChannelKeyFields(@Json(name = "settings_url") val settingsUrl: String)

object ConversationUtils {
    /**
     * Reads the channel key: Base64 of a JSON object with the settings URL. A key that is not
     * Base64, not JSON or has no settings URL gives null.
     */
    fun channelKeyFields(channelKey: String, moshi: Moshi): ChannelKeyFields? = runCatching {
        moshi.adapter(ChannelKeyFields::class.java).fromJson(String(Base64.decode(channelKey, Base64.DEFAULT)))
    }.getOrNull()
}
