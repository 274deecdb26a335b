package settings

import app.media.SettingsFetcher
import flags.CollectFlags
import json.JsonObject
import session.ConversationAction

/** The crash reporter's settings: when they expire, the session limits, what to collect and the on-demand upload rate. */
data class Settings(
    val expiresAtMillis: Long,
    val sessionData: ConversationAction,
    val featureFlags: CollectFlags,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int
)

/** Reads [Settings] from the settings JSON of one settings version. */
interface SettingsParser {
    fun parseSettings(settingsFetcher: SettingsFetcher, json: JsonObject): Settings
}
