/*
 * Turns one settings load into a ready messaging client, or into a Failure. loadSettings fetches
 * the settings through the provider's settings source and hands the DTO first to
 * loadIntegrationConfig, which yields the Conversation Kit, and then to createSdkState. The order
 * matters, because createSdkState needs that kit and the closing SdkSettingsFactory needs both the
 * kit and the state. Both helpers get the same provider as a SettingsComponent and cast it back to
 * reach its context, configuration and event dispatch.
 */
package settings.bootstrap

import android.support.v4.media.MediaComponentHolder
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationKitLoader
import app.conversation.kit.IntegrationId
import app.imagepicker.ImageResizer
import app.messaging2.Failure
import app.messaging2.LoadResult
import app.messaging2.Success
import app.model.AppSettings
import app.model.KitConfig
import app.model.Integration
import app.model.RetryPolicy
import app.runtime.ComponentReference
import app.runtime.MessagingHolder
import app.util.MessagingUtils
import appearance.ColorParser
import appearance.MessagingSettings
import appearance.ThemeOverrides
import chat.ChatSession
import component.SdkSettingsFactory
import component.SdkSettingsHolder
import component.SettingsComponent
import component.SettingsProvider
import config.ConfigurationStore
import conversation.cache.ConversationFieldRepository
import conversation.cache.ConversationFieldService
import conversation.cache.ConversationFieldValidator
import conversation.cache.FieldValidationDispatcher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import factory.Factory
import fallback.EmptySdkState
import features.FeatureFlagManager
import messaging.ChatEventFactory
import messaging.ConversationAction
import messaging.UnreadMessageCounter
import pipeline.SettingsPipeline
import state.SdkState
import theme.ThemeOverridesPair
import zendesk.android.settings.internal.model.SettingsDto
import zendesk.android.settings.internal.model.SunCoConfigDto
import app.di.MessagingComponent
import settings.MessagingSettings as ScreenSettings

/**
 * Loads the settings and builds the Conversation Kit, the [SdkState] and the messaging client
 * from them, returning the client wrapped in a [LoadResult].
 *
 * No state is held, beyond the running messaging that a full state sets ([MessagingHolder.running]);
 * all dependencies come in as parameters.
 */
internal object SettingsLoader {

    /**
     * Early returns inside the try skip every later step, so no Conversation Kit is requested when
     * the source fails or the required settings are absent.
     */
    suspend fun loadSettings(
        settingsProvider: SettingsProvider,
        themeOverrides: ThemeOverridesPair?
    ): LoadResult {
        // Any exception from any step, including the casts below, is returned as
        // LoadResult.Failure rather than thrown; a cancellation goes on to the caller.
        return try {
            // Both dependencies are resolved inside the try, so an exception while getting them is
            // also returned as Failure.
            val coroutineScope = settingsProvider.scope.get()
            val settingsSource = settingsProvider.settingsSource.get()

            when (val settingsResult = settingsSource.loadSettings()) {
                is Failure -> {
                    // A Failure from the source is passed on with its own error rather than being
                    // wrapped in a new one.
                    return Failure(settingsResult.error)
                }
                is Success -> {
                    val settingsDto = settingsResult.value as SettingsDto
                    // This single manager instance goes both to createSdkState and to the
                    // SdkSettingsHolder, so both read the same flag set.
                    val featureFlagManager = FeatureFlagManager(featureFlags = settingsDto.e)

                    val sunCoDto = settingsDto.g
                    val integrationId = settingsDto.f.a
                    // Either missing value ends the load with the shared default error. For
                    // example, a payload with a SunCo section but a null integration id fails
                    // here, before any kit is requested.
                    if (sunCoDto == null || integrationId == null) {
                        return Failure(SettingsDefaults.defaultError)
                    }

                    // The kit has to exist before createSdkState runs, because the state's
                    // components are built around it.
                    val conversationKit = loadIntegrationConfig(
                        integrationConfig = sunCoDto,
                        integrationId = integrationId,
                        settingsComponent = settingsProvider,
                        scope = coroutineScope
                    )

                    // Only these two flags are taken from the SunCo DTO; createSdkState reads
                    // everything else from settingsDto itself.
                    val sdkState = createSdkState(
                        settings = settingsDto,
                        isNativeMessagingEnabled = sunCoDto.a.d.a,
                        isAuthenticationEnabled = sunCoDto.c.b,
                        themeOverrides = themeOverrides,
                        settingsComponent = settingsProvider,
                        conversationKit = conversationKit,
                        coroutineScope = coroutineScope,
                        featureFlagManager = featureFlagManager
                    )

                    // The factory is not kept; only the provider read from it is used.
                    val messagingClientProvider = SdkSettingsFactory(
                        component = settingsProvider.sdkComponent,
                        settings = SdkSettingsHolder(
                            conversationKit = conversationKit,
                            sdkState = sdkState,
                            featureFlagManager = featureFlagManager
                        ),
                        sdkInfoStore = ConfigurationStore(),
                        messagingUtils = MessagingUtils()
                    ).messagingClientProvider

                    // The client is obtained inside the try, so an exception thrown by get() is
                    // also returned as Failure.
                    return Success(messagingClientProvider.get())
                }
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so without this earlier catch the
            // clause below would swallow cancellation and report it as a failed load.
            throw e
        } catch (e: Exception) {
            Failure(e)
        }
    }

    /**
     * Builds the SunCo configuration from [integrationConfig], requests the Conversation Kit
     * for [integrationId] and registers a listener on it.
     */
    internal suspend fun loadIntegrationConfig(
        integrationConfig: SunCoConfigDto,
        integrationId: String,
        settingsComponent: SettingsComponent,
        scope: CoroutineScope
    ): ConversationKit {
        // DTO values are copied into KitConfig without conversion or defaults; restEnabled and
        // baseUrl are each read from one nested level deeper.
        val appDto = integrationConfig.a
        val retryDto = integrationConfig.d
        val appSettings = KitConfig(
            appSettings = AppSettings(
                hmacKey = appDto.a,
                id = appDto.b,
                name = appDto.c,
                restEnabled = appDto.d.a
            ),
            baseUrl = integrationConfig.b.a,
            integration = integrationConfig.c.run {
                Integration(
                    id = a,
                    canUserCreateMoreConversations = b,
                    canUserSeeConversationList = c
                )
            },
            retryPolicy = RetryPolicy(
                restMaxRetry = retryDto.a.a,
                restRetryInterval = retryDto.a.b,
                mediaMaxRetry = retryDto.b,
                maxUriRequest = retryDto.c
            )
        )

        // loadSettings passes its SettingsProvider here, and any other SettingsComponent
        // implementation would throw ClassCastException at this cast.
        val settingsProvider = settingsComponent as SettingsProvider
        // A new loader is built from the provider's context on every call, so no loader is shared
        // between loads.
        val conversationKitLoader = ConversationKitLoader(settingsProvider.context.get())
        val conversationKit = conversationKitLoader.requestIntegration(
            integrationId = IntegrationId(integrationId),
            appSettings = appSettings
        )

        // The listener gets the same scope and provider as the rest of the load, and it is
        // attached before the kit is returned to loadSettings and handed on to createSdkState.
        conversationKit.addListener(
            ConversationField(
                scope = scope,
                settingsProvider = settingsProvider
            )
        )

        return conversationKit
    }

    /**
     * Converts [SettingsDto] + auth/conversation flags + [ConversationKit] into [SdkState].
     * Falls back to [EmptySdkState] when native messaging is off or no theme overrides are given.
     */
    private fun createSdkState(
        settings: SettingsDto,
        isNativeMessagingEnabled: Boolean,
        isAuthenticationEnabled: Boolean,
        themeOverrides: ThemeOverridesPair?,
        settingsComponent: SettingsComponent,
        conversationKit: ConversationKit,
        coroutineScope: CoroutineScope,
        featureFlagManager: FeatureFlagManager
    ): SdkState {
        // The light and dark colours are built the same way, from settings.b and settings.c
        // respectively, each passing its five members to ColorParser by name.
        val lightTheme = settings.b.run {
            ColorParser(
                connectionStatuses = a,
                defaultTheme = b,
                invMessageCell = c,
                conversationScreen = d,
                authCodeView = e
            )
        }
        val darkTheme = settings.c.run {
            ColorParser(
                connectionStatuses = a,
                defaultTheme = b,
                invMessageCell = c,
                conversationScreen = d,
                authCodeView = e
            )
        }

        // Optional text becomes an empty string through orEmpty. For example, when it.d is null,
        // brandLogoUrl is "" rather than null.
        val nativeMessaging = settings.f.let {
            MessagingSettings(
                messagingChannelKey = it.a,
                shouldEnableNativeMessaging = it.c,
                brandLogoUrl = it.d?.c.orEmpty(),
                collectEmailTitle = it.e.orEmpty(),
                collectNameTitle = it.f.orEmpty(),
                collectPhoneTitle = it.g.orEmpty(),
                lightTheme = lightTheme,
                darkTheme = darkTheme,
                isNativeMessagingEnabled = isNativeMessagingEnabled,
                isAuthenticationEnabled = isAuthenticationEnabled
            )
        }

        // Both conditions must hold. shouldEnableNativeMessaging comes from it.c above, which is a
        // separate field from the isNativeMessagingEnabled parameter, and a null themeOverrides
        // always leads to EmptySdkState.
        return if (nativeMessaging.shouldEnableNativeMessaging && themeOverrides != null) {
            val settingsProvider = settingsComponent as SettingsProvider
            val componentConfig = settingsProvider.configuration.get().componentConfig
            val appId = settingsProvider.configuration.get().appId
            val context = settingsProvider.context.get()
            // The holder gathers these values so the pipeline and ConversationAction below read
            // them from one object. Its sdkStateInitializer forwards each event to the provider's
            // dispatchEvent.
            val params = MediaComponentHolder(
                context = context,
                componentConfig = componentConfig,
                appId = appId,
                conversationKit = conversationKit,
                messagingSettings = nativeMessaging,
                coroutineScope = coroutineScope,
                sdkStateInitializer = { event -> settingsProvider.dispatchEvent(event) },
                featureFlagManager = featureFlagManager
            )

            // A missing light or dark override is replaced by a default ThemeOverrides(), so the
            // pipeline always receives both.
            val settingsPipeline = SettingsPipeline(
                MessagingUtils(),
                Factory(23),
                Factory(24),
                MessagingUtils(),
                MessagingUtils(),
                params.context.applicationContext,
                params.appId,
                params.messagingSettings,
                params.conversationKit,
                params.sdkStateInitializer,
                params.coroutineScope,
                themeOverrides.light ?: ThemeOverrides(),
                themeOverrides.dark ?: ThemeOverrides(),
                params.featureFlagManager
            )

            // The chat screens are built from the running messaging: the kit, what the list shows
            // (the app's name, the brand's logo, the integration's switches) and the host's colours.
            val integration = settings.g!!.c
            val screenSettings = ScreenSettings(settings.g.a.c, "", nativeMessaging.brandLogoUrl, integration.c, integration.b)
            // This assignment replaces whatever instance was running before, so the most recent
            // load that reaches this branch decides which kit and colours the chat screens use.
            MessagingHolder.running = MessagingHolder(ComponentReference(
                MessagingComponent(conversationKit, screenSettings, themeOverrides.dark, themeOverrides.light)
            ))

            // The ConversationAction is the SdkState returned by this branch. It takes the
            // pipeline's status provider and a ConversationFieldService created by the pipeline's
            // Retrofit instance, so the pipeline has to be built first.
            ConversationAction(
                params.componentConfig,
                params.messagingSettings,
                params.conversationKit,
                params.sdkStateInitializer,
                Factory.create(),
                params.coroutineScope,
                UnreadMessageCounter,
                ChatEventFactory(),
                ChatSession(
                    sdkInfoStore = ConfigurationStore(),
                    context = params.context
                ),
                settingsPipeline.messageStatusProvider.get(),
                settingsPipeline,
                ImageResizer(params.context.applicationContext),
                FieldValidationDispatcher(
                    ConversationFieldValidator(
                        lc.ConfigurationStore(),
                        ConversationFieldRepository(
                            settingsPipeline.retrofitProvider.get()
                                .create(ConversationFieldService::class.java)
                        )
                    ),
                    params.conversationKit,
                    params.sdkStateInitializer
                )
            )
        } else {
            // This is returned when the settings disable native messaging or no overrides were
            // supplied; in that case MessagingHolder.running is left unchanged.
            EmptySdkState
        }
    }
}
