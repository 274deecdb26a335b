package settings.bootstrap

/** An error of the settings bootstrap. */
open class SettingsException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        /** The channel key carries no settings URL. */
        val missingChannelKey = SettingsException("The channel key holds no settings URL")
    }
}

/** A settings load that failed for [cause]. */
class SettingsFailure(cause: Throwable) : SettingsException("The settings could not be loaded", cause)

object SettingsErrors {
    /** The server has no settings for the channel key. */
    val notFound = SettingsException("No settings exist for the channel key")
}

object SettingsDefaults {
    /** The settings lack the integration id or the conversations set-up. */
    val defaultError = SettingsException("The settings hold no messaging integration")
}
