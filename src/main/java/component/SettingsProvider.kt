package component

import android.content.Context
import app.config.ComponentConfig
import app.settings.SettingsApi
import app.settings.SettingsRestClient
import app.settings.SettingsSource
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.function.Supplier
import kotlinx.coroutines.CoroutineScope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The SDK's configuration: [componentConfig] and [appId], the base URL of the REST API. */
class SettingsConfiguration(val componentConfig: ComponentConfig, val appId: String)

/**
 * The graph that the settings bootstrap takes its dependencies from, each through a provider.
 * The settings source fetches with Moshi over a Retrofit on the configured base URL (the settings
 * URL itself is absolute) and is built once. Events go to [eventListener].
 */
internal class SettingsProvider(
    context: Context,
    configuration: SettingsConfiguration,
    scope: CoroutineScope,
    private val eventListener: (Any) -> Unit
) : SettingsComponent {
    val context = Supplier { context }
    val configuration = Supplier { configuration }
    val scope = Supplier { scope }
    private val source by lazy {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val retrofit = Retrofit.Builder().baseUrl(configuration.appId)
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build()
        SettingsSource(SettingsRestClient(retrofit.create(SettingsApi::class.java), moshi, configuration.componentConfig))
    }
    val settingsSource = Supplier { source }
    val sdkComponent: SettingsComponent get() = this

    fun dispatchEvent(event: Any) = eventListener(event)
}
