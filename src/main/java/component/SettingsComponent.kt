package component

/** A dependency graph of the SDK that the settings bootstrap runs on. */
interface SettingsComponent
