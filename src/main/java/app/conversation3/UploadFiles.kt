/*
 * Action that carries files for one conversation; ConversationActionHandler sends each file as its
 * own message.
 */
package app.conversation3

import app.datastore.ConversationKitUpload
import com.bumptech.glide.ConversationScreenAction

internal data class UploadFiles(val uploads: List<ConversationKitUpload>, val conversationId: String) : ConversationScreenAction()
