package core

/** What the Dart side learns of an app at start: its name, options, data collection switch and each plugin's constants. */
class PluginInfo {
    @JvmField var name: String? = null
    @JvmField var options: FirebaseOptions? = null
    @JvmField var dataCollectionEnabled: Boolean? = null
    @JvmField var pluginConstants: Map<*, *>? = null

    fun toList(): List<Any?> = listOf(name, options?.toList(), dataCollectionEnabled, pluginConstants)
}

/** An app's options as the Dart side reads them. */
class FirebaseOptions(
    val apiKey: String,
    val appId: String,
    val messagingSenderId: String?,
    val projectId: String?,
    val databaseURL: String?,
    val storageBucket: String?
) {
    fun toList(): List<Any?> = listOf(apiKey, appId, messagingSenderId, projectId, databaseURL, storageBucket)
}
