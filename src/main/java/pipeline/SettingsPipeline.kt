/*
 * Holds the messaging graph's settings and exposes two Supplier providers. One gives a single
 * Retrofit, built lazily with appId as its base URL and Moshi with Kotlin reflection adapters for
 * JSON. The other builds a fresh receipt state holder on every get. The constructor's module and
 * factory parameters are not kept.
 */
package pipeline

import android.content.Context
import app.conversation.kit.ConversationKit
import appearance.MessagingSettings
import appearance.ThemeOverrides
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import factory.Factory
import features.FeatureFlagManager
import java.util.function.Supplier
import kotlinx.coroutines.CoroutineScope
import messaging.receipt.MessageReceiptStateEditor
import messaging.receipt.MessageReceiptStateHolder
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The messaging graph built from the loaded settings. It provides the message status and one
 * Retrofit, reading JSON with Moshi, on the REST base URL [appId].
 */
internal class SettingsPipeline(
    module: Any,
    firstFactory: Factory,
    secondFactory: Factory,
    secondModule: Any,
    thirdModule: Any,
    val context: Context,
    val appId: String,
    val messagingSettings: MessagingSettings,
    val conversationKit: ConversationKit,
    val dispatchEvent: suspend (Any) -> Unit,
    val coroutineScope: CoroutineScope,
    val lightOverrides: ThemeOverrides,
    val darkOverrides: ThemeOverrides,
    val featureFlagManager: FeatureFlagManager
) {
    /**
     * Built on the first get of retrofitProvider and reused after that. Under lazy's default
     * synchronized mode, concurrent first calls still build only one instance.
     */
    private val retrofit by lazy {
        Retrofit.Builder().baseUrl(appId)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
    }
    val retrofitProvider = Supplier { retrofit }
    /**
     * Every get returns a new holder with its own editor, unlike retrofitProvider.
     */
    val messageStatusProvider = Supplier { MessageReceiptStateHolder(MessageReceiptStateEditor()) }
}
