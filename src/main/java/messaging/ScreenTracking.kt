package messaging

import android.content.Context
import android.content.Intent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A conversation screen that is showing conversation [conversationId]. */
data class ConversationScreen(val conversationId: String)

/** The conversation screens that are shown, so that their conversations' messages need no notice. */
class VisibleScreenTracker {
    private val screens = LinkedHashSet<ConversationScreen>()

    @Synchronized fun addConversation(screen: ConversationScreen) = screens.add(screen)

    @Synchronized fun removeConversation(screen: ConversationScreen) = screens.remove(screen)

    fun onScreenVisible(conversationId: String) = addConversation(ConversationScreen(conversationId))

    @Synchronized fun isConversationVisible(conversationId: String) = ConversationScreen(conversationId) in screens
}

/** A String extra of an Intent, stored under [key]; unset reads as "". */
class StringExtraDelegate(private val key: String) : ReadWriteProperty<Intent, String> {
    override fun getValue(thisRef: Intent, property: KProperty<*>) = thisRef.getStringExtra(key).orEmpty()

    override fun setValue(thisRef: Intent, property: KProperty<*>, value: String) {
        thisRef.putExtra(key, value)
    }
}

/** Picks files to send with the system's picker. */
class AttachmentIntents(val context: Context) {
    companion object {
        fun createIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }
}

/** A URI listener that does nothing. */
object NoOpUriListener {
    val INSTANCE = FileUploader { _, _ -> }
}
