/*
 * Fetches settings for the configured channel key. The key is decoded into fields that supply the
 * settings URL, and a key that yields no fields throws the missing-channel-key exception before
 * any request is sent.
 */
package app.settings

import app.common.ConversationUtils
import app.config.ComponentConfig
import com.squareup.moshi.Moshi
import settings.bootstrap.SettingsException
import zendesk.android.settings.internal.model.SettingsDto

internal class SettingsRestClient(
    private val api: SettingsApi,
    private val moshi: Moshi,
    private val componentConfig: ComponentConfig
) {

    suspend fun fetchSettings(): SettingsDto =
        ConversationUtils.channelKeyFields(componentConfig.channelKey, moshi)?.let { channelKeyFields ->
            api.fetchSettings(channelKeyFields.settingsUrl).a
        } ?: throw SettingsException.missingChannelKey
}
