package lc

import android.content.Context
import app.config.ComponentConfig
import app.field.FieldData
import app.field.FieldType
import app.messaging2.LoadResult
import app.messaging2.MessagingClient
import app.messaging2.Success
import component.SettingsConfiguration
import component.SettingsProvider
import kotlinx.coroutines.sync.withLock
import lk.ChannelConfig
import settings.bootstrap.SettingsLoader
import theme.ThemeOverridesPair

/**
 * The value rules of conversation fields; each check returns null when the value passes, else the error.
 * It also starts the SDK: [load].
 */
class ConfigurationStore {
    /**
     * Builds the messaging client from the settings of [channelKey], one start at a time, and makes it
     * [MessagingClient.instance]; the SDK's events go to that client's event dispatcher. The host sets no
     * colours over the settings' themes, so the messaging state is the full one that the chat screens use.
     */
    suspend fun load(context: Context, channelKey: String, config: ChannelConfig): LoadResult = MessagingClient.cache.withLock {
        var client: MessagingClient? = null
        val configuration = SettingsConfiguration(ComponentConfig(channelKey), config.baseUrl)
        val provider = SettingsProvider(context, configuration, MessagingClient.applicationScope) { client?.eventDispatcher?.dispatch(it) }
        SettingsLoader.loadSettings(provider, ThemeOverridesPair(null, null)).also {
            if (it is Success) client = (it.value as MessagingClient).also { MessagingClient.instance = it }
        }
    }

    /**
     * The value must be of the field type's kind (whole number, number or text) and match the regex,
     * if one is set.
     */
    fun validateWithRegex(fieldData: FieldData): String? {
        val value = fieldData.value
        val expected = when (fieldData.type) {
            FieldType.NUMBER.name -> Long::class.simpleName.takeUnless { value is Int || value is Long }
            FieldType.DECIMAL.name -> Double::class.simpleName.takeUnless { value is Number }
            else -> String::class.simpleName.takeUnless { value is String }
        }
        return when {
            expected != null -> typeError(fieldData, expected)
            fieldData.regex != null && !Regex(fieldData.regex).matches(value.toString()) ->
                "The value provided for the Conversation Field: ${fieldData.id} does not match the format expected for a field of type ${fieldData.type}."
            else -> null
        }
    }

    fun validateText(fieldData: FieldData): String? =
        if (fieldData.value is String) null else typeError(fieldData, String::class.simpleName)

    private fun typeError(fieldData: FieldData, expected: String?) =
        "The value provided for the Conversation Field: ${fieldData.id} is not correct. Expected value of type $expected for a field of type ${fieldData.type}."
}
