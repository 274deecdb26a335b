/*
 * Wires the conversations list's objects by hand. MessagingComponent holds the kit, settings,
 * colours and screen tracker shared across screens. SettingsComponent's provider uses them to
 * build the theme, formatter, mapper and repository, and then the view model factory. A Provider
 * builds afresh on each get, so every call to conversationsListProvider.get() yields a new
 * repository, cache and factory.
 */
package app.di

import android.content.Context
import appearance.ThemeOverrides
import app.common.ConversationUtils
import app.conversation.kit.ConversationKit
import app.conversation.sync.ConversationEntryMapper
import app.conversation.sync.ConversationsListLocalStorageIO
import app.conversation.sync.ConversationsListRepository
import app.conversation.sync.TimestampFormatter
import app.conversationslist.ConversationsListViewModelFactory
import app.conversationslist.createTheme
import app.util.MessagingUtils
import app.factory.Factory
import cache.ConversationCache

import kotlinx.coroutines.Dispatchers
import messaging.ChatEventFactory
import messaging.VisibleScreenTracker
import settings.MessagingSettings
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity

/** The running messaging's parts that the chat screens use: the kit, the settings, the host's colours and the visible screens. */
internal class MessagingComponent(
    conversationKit: ConversationKit,
    val messagingSettings: MessagingSettings,
    val userDarkColors: ThemeOverrides?,
    val userLightColors: ThemeOverrides?,
    val visibleScreenTracker: VisibleScreenTracker = VisibleScreenTracker(),
) {
    /**
     * The lambda captures the kit, so every get returns that same instance.
     */
    val messagingProvider = Provider { conversationKit }
}

/** The conversations list's parts for [activity]: its view model factory over a repository of the kit. */
internal class SettingsComponent(
    parent: MessagingComponent,
    @Suppress("UNUSED_PARAMETER") factory: Factory,
    @Suppress("UNUSED_PARAMETER") utils: MessagingUtils,
    activity: ConversationsListActivity,
) {
    val conversationsListProvider = Provider {
        val kit = parent.messagingProvider.get()
        // Passes the light overrides before the dark ones, matching the order of createTheme's
        // parameters.
        val theme = ConversationUtils.createTheme(activity, parent.messagingSettings, parent.userLightColors, parent.userDarkColors)
        // The formatter and mapper get the application context; the activity itself still goes to
        // the theme and the factory.
        val context: Context = activity.applicationContext
        // The first configured locale and the 24-hour setting are read once here, so a later
        // change reaches only objects built by a later get.
        val formatter = TimestampFormatter(context, context.resources.configuration.locales[0], android.text.format.DateFormat.is24HourFormat(context))
        val mapper = ConversationEntryMapper(context, formatter, parent.messagingSettings, theme, ConversationsListLocalStorageIO())
        // IO is passed for kit work and Default for computation, together with a new
        // ConversationCache on each get.
        val repository = ConversationsListRepository(kit, Dispatchers.IO, Dispatchers.Default, mapper, ConversationCache())
        ConversationsListViewModelFactory(parent.messagingSettings, theme, kit, activity, ChatEventFactory(), repository, parent.visibleScreenTracker)
    }
}

/** Makes a [T] on each [get]. */
internal class Provider<T>(private val make: () -> T) {
    /**
     * There is no caching: make runs again on every call.
     */
    fun get() = make()
}
