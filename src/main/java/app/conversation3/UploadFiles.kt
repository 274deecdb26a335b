package app.conversation3

import app.datastore.ConversationKitUpload
import com.bumptech.glide.d_2

/**
 * Action for the view model; every upload in the list goes to one conversation.
 */
internal data class UploadFiles(val uploads: List<ConversationKitUpload>, val conversationId: String) : d_2()
