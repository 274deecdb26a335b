/*
 * Hosts the conversations list in a plain Activity that supplies its own lifecycle, ViewModel
 * store and saved-state registry. onCreate restores saved state, marks the lifecycle created, sets
 * a ConversationsListScreenView as content and starts ConversationsInitCoroutine on a main-thread
 * scope. startScreen later launches ConversationsStartCoroutine on that same scope, or finishes
 * the activity when no view model factory was set. onDestroy cancels the scope before reporting
 * ON_DESTROY.
 */
package zendesk.messaging.android.internal.conversationslistscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import app.conversation.kit.ConversationKit
import app.conversationslist.ConversationsInitCoroutine
import app.conversationslist.ConversationsListViewModel
import app.conversationslist.ConversationsListViewModelFactory
import app.conversationslist.ConversationsStartCoroutine
import appearance.ThemeOverrides
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import permissions.RuntimePermission
import settings.MessagingSettings

/**
 * The conversations list screen, started by `ConversationsListIntentBuilder(activity, credentials).intent` while messaging
 * runs (`MessagingHolder.running`): [conversationKit] is its kit and [viewModelFactory] its view model factory, set on start from the running messaging.
 */
class ConversationsListActivity : Activity(), LifecycleOwner, ViewModelStoreOwner, SavedStateRegistryOwner {
    /**
     * Only ON_CREATE and ON_DESTROY are dispatched to this registry, in onCreate and onDestroy.
     */
    private val registry = LifecycleRegistry(this)
    private val savedState = SavedStateRegistryController.create(this)
    private val scope = MainScope()
    override val lifecycle: Lifecycle get() = registry
    override val viewModelStore = ViewModelStore()
    override val savedStateRegistry get() = savedState.savedStateRegistry

    internal lateinit var conversationKit: ConversationKit
    internal lateinit var viewModelFactory: ConversationsListViewModelFactory
    internal lateinit var messagingSettings: MessagingSettings
    internal var userDarkColors: ThemeOverrides? = null
    internal var userLightColors: ThemeOverrides? = null

    /** The permission requester and the permissions the list asks for (none here). */
    internal var runtimePermission: RuntimePermission? = null
    internal var requestedPermissions: List<String> = emptyList()
    /**
     * Stored in this activity's own viewModelStore on first read; reading it before
     * viewModelFactory is set throws.
     */
    internal val conversationsListScreenViewModel by lazy { ViewModelProvider(this, viewModelFactory)[ConversationsListViewModel::class.java] }
    lateinit var conversationListScreen: ConversationsListScreenView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restore runs before ON_CREATE is dispatched, while the registry is still INITIALIZED,
        // which the saved-state controller requires.
        savedState.performRestore(savedInstanceState)
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        conversationListScreen = ConversationsListScreenView(this)
        setContentView(conversationListScreen)
        scope.launch { ConversationsInitCoroutine(this@ConversationsListActivity)() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savedState.performSave(outState)
    }

    override fun onDestroy() {
        // The scope goes first, so its coroutines are already cancelled when observers see
        // ON_DESTROY.
        scope.cancel()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // clear() calls onCleared on each stored ViewModel; it is skipped when the activity is
        // only being recreated for a configuration change.
        if (!isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
    }

    companion object {
        /** Opens the conversation screen on [conversationId] (null: the default conversation) with this screen's credentials. */
        @JvmStatic
        fun showConversation(activity: ConversationsListActivity, conversationId: String?) {
            // The target is named by a string, so a wrong name only fails when startActivity runs;
            // a missing CREDENTIALS extra is passed on as null.
            val intent = Intent().setClassName(activity, "zendesk.messaging.android.internal.conversationscreen.ConversationActivity")
                .putExtra("CREDENTIALS", activity.intent.getStringExtra("CREDENTIALS"))
            if (conversationId != null) intent.putExtra("CONVERSATION_ID", conversationId)
            activity.startActivity(intent)
        }

        /** Starts the screen once its parts are set: renders the view model's state, which loads the list. */
        @JvmStatic
        fun startScreen(activity: ConversationsListActivity) {
            // finish() returns Unit, so this both finishes the activity and leaves the function;
            // without a factory no view model could be made.
            if (!activity::viewModelFactory.isInitialized) return activity.finish()
            // On a scope already cancelled by onDestroy, this launch never runs its body.
            activity.scope.launch { ConversationsStartCoroutine(activity)() }
        }
    }
}
