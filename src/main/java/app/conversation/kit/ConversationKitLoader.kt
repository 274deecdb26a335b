/*
 * Each integration's stores sit under their own files directory and preferences name, so
 * integrations keep separate data. One REST client serves both the API interface and, through its
 * call factory, the Faye websocket. The realtime client and the ConversationManager are linked to
 * each other after both are built: the manager handles realtime actions, and the realtime client
 * reads the current user from the manager's state. The kit is returned only after
 * checkForPersistedUser has been called on it.
 */
package app.conversation.kit

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import app.bridge.CallbackHub
import app.conversation.ConversationStore
import app.conversation.action.LoadedStoreState
import app.conversation2.ConversationRepository
import app.conversation4.AppAccess
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.ConnectivityCallback
import app.conversation4.ConversationManager
import app.conversation4.HostAppInfo
import app.datastore.AppStorage
import app.model.KitConfig
import app.storage.FileStorage
import app.storage.SharedPreferencesStorage
import app.util.MessagingUtils
import faye.ws.BayeuxClient
import faye.ws.WebSocketTransport
import files.ConfigurationStore
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import messaging.http.ClientProvider
import messaging.http.HeaderFactory
import messaging.store.MessageRepository
import messaging.store.MetadataManager
import okhttp3.OkHttpClient
import realtime.SunCoFayeClient
import realtime.RealtimeSettings
import serial.Serializer
import upload.ApiEndpoints
import upload.ApiService
import upload.ConversationsApi
import util.kitMoshi

/** The id of the integration that a kit is built for. */
data class IntegrationId(val value: String)

/**
 * Builds the kit for an integration: its stores on this device, the REST client for the base URL
 * that the settings give, the store and its handler; the kit then loads the user of an earlier start.
 */
internal class ConversationKitLoader(private val context: Context) {
    /**
     * Each call builds new stores, clients and a new scope; calls for the same integration id
     * reuse the same directory and preferences file.
     */
    suspend fun requestIntegration(integrationId: IntegrationId, appSettings: KitConfig): ConversationKit {
        // Example: id "abc" gives <filesDir>/conversationkit/abc, which holds the metadata,
        // conversations, user and proactive files made below.
        val directory = File(context.filesDir, "conversationkit/${integrationId.value}")
        // A factory, so each name gets its own file while all of them use one Moshi-based
        // serializer.
        val storage = { name: String -> FileStorage(name, File(directory, name), Serializer(kitMoshi), ConfigurationStore()) }
        val clientSettings = ClientSettings(SharedPreferencesStorage(context, "conversationkit.${integrationId.value}"))
        // Wraps a value as a provider whose get returns that same value each time.
        val provider = { value: Any -> object : fh.Provider { override fun get() = value } }
        val retrofit = CallbackHub(
            MessagingUtils(), provider(appSettings),
            ClientProvider(Any(), provider(HeaderFactory()), 1), ClientProvider(Any(), provider(kitMoshi), 0)
        ).get()
        val endpoints = ApiEndpoints(context)
        val api = ApiService(appSettings.appSettings.id, "", retrofit.create(ConversationsApi::class.java), endpoints)
        val metadata = MetadataManager(MessageRepository(storage("metadata")))
        val packageManager = context.packageManager
        // Absent installer, version or carrier names become empty strings, and with no telephony
        // service the carrier is empty too.
        val hostAppInfo = HostAppInfo(
            context.packageName,
            @Suppress("DEPRECATION") packageManager.getInstallerPackageName(context.packageName).orEmpty(),
            context.applicationInfo.loadLabel(packageManager).toString(),
            packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty(),
            Build.MANUFACTURER,
            Build.MODEL,
            deviceOperatingSystemVersion = Build.VERSION.RELEASE,
            deviceCarrierName = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName.orEmpty()
        )
        // The Faye endpoint is on the REST host; the settings' retry policy paces the reconnects.
        val retryPolicy = appSettings.retryPolicy
        // The URL is plain concatenation, so a base ending in a slash, such as host/, gives
        // host/faye, and a base without one is joined directly. The cast throws ClassCastException
        // if the call factory is not an OkHttpClient.
        val realtime = SunCoFayeClient(
            BayeuxClient(appSettings.baseUrl + "faye", WebSocketTransport(retrofit.callFactory() as OkHttpClient)),
            RealtimeSettings(0, retryPolicy.restRetryInterval.toLong(), retryPolicy.restMaxRetry),
            appSettings.appSettings.id
        )
        // Conversations and proactive messages get two distinct ConversationStore instances over
        // separate files. The locale tag is read once here, so a later change of the device locale
        // is not passed on.
        val repository = ConversationRepository(
            ConversationKitSettings(integrationId.value),
            appSettings,
            realtime,
            api,
            ConversationStore(storage("conversations")),
            AppStorage(storage("user")),
            clientSettings,
            ConversationStore(storage("proactive")),
            metadata,
            endpoints,
            ClientDtoFactory("messaging", "2.13.0", hostAppInfo, Locale.getDefault().toLanguageTag())
        )
        // One task at a time, so listeners get the events in the order of the store's results.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
        val manager = ConversationManager(repository, scope, LoadedStoreState(clientSettings))
        // Set here because the realtime client and the manager each need the other, and neither
        // takes it at construction.
        realtime.actionHandler = manager
        // Gives null whenever the manager's state is not an AppAccess.
        realtime.user = { (manager.state as? AppAccess)?.appProcessor?.currentUser }
        val connectivity = ConnectivityCallback(context.getSystemService(ConnectivityManager::class.java), scope)
        return ConversationKitRepository(manager, metadata, connectivity).also { it.checkForPersistedUser() }
    }
}
