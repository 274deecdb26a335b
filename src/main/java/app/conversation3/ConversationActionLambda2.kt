/*
 * Implements a one-argument function whose behavior is picked by an integer kind set at
 * construction. Four untyped captured values are cast differently in each branch. Kind 0 builds a
 * new conversation screen state: it checks camera support and whether any activity can handle the
 * attachment intent, starts loading messages for a known conversation id, and copies the captured
 * state with these results. Every other kind reacts to a message action: a failed message goes to
 * the captured retry function, and a sent one has its file URI uploaded as an image.
 */
package app.conversation3

import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.viewModelScope
import app.model.MessageStatus
import chat.cells.MessageActionType
import kotlinx.coroutines.launch
import messaging.AttachmentIntents
import features.FeatureFlagManager
import messaging.FileUploader
import messaging.model.ConversationMessage
import zendesk.conversationkit.android.model.MessageContent

class ConversationActionLambda2 : Function1<Any?, Any?> {

    private val receiver: Any?
    private val firstArg: Any?
    private val secondArg: Any?
    private val thirdArg: Any?
    private val kind: Int

    constructor(receiver: Any?, firstArg: Any?, secondArg: Any?, thirdArg: Any?, kind: Int) {
        this.kind = kind
        this.receiver = receiver
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The argument is only cast, which throws if it is not a screen state; the state
                // that gets copied comes from thirdArg.
                p1 as ConversationScreenState
                val conversationController = receiver as ConversationScreenController
                val context = conversationController.attachmentIntents.context
                val hasCamera = context.getPackageManager().hasSystemFeature("android.hardware.camera.any")
                val empty: Boolean
                // From API 33 the query takes a ResolveInfoFlags object; older releases use the
                // int overload, here with no flags.
                if (Build.VERSION.SDK_INT >= 33) {
                    val flags = PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong())
                    val resolveInfo = context.getPackageManager().queryIntentActivities(AttachmentIntents.createIntent(), flags)
                    empty = resolveInfo.isEmpty()
                } else {
                    val resolveInfo = context.getPackageManager().queryIntentActivities(AttachmentIntents.createIntent(), 0)
                    empty = resolveInfo.isEmpty()
                }
                val canOpenAttachment = !empty

                val conversationViewModel = firstArg as ConversationScreenViewModel
                val conversationId = secondArg as String?
                val messagesMap = LinkedHashMap<String, ConversationMessage>()
                if (conversationId != null) {
                    conversationViewModel.viewModelScope.launch(
                        block = ConversationDataLoader(conversationViewModel, conversationId, messagesMap, null)
                    )
                }
                val flags = conversationController.featureFlagManager.isEnabled
                return (thirdArg as ConversationScreenState).copy(
                    canOpenAttachment = canOpenAttachment,
                    cameraSupported = hasCamera,
                    messagesMap = messagesMap,
                    featureFlagEnabled = flags
                )
            }
            else -> {
                // The argument must be a String, but its value is not used.
                p1 as String
                val message = receiver as ConversationMessage
                val status = message.status
                if (status == MessageStatus.FAILED) {
                    val retryLambda = firstArg as Function1<Any?, Any?>
                    retryLambda.invoke(message)
                } else if (status == MessageStatus.SENT) {
                    val fileUploader = secondArg as FileUploader
                    val uploadType = MessageActionType.IMAGE
                    fileUploader.upload(
                        (thirdArg as MessageContent.FileUpload).uri,
                        uploadType
                    )
                }
                return Unit
            }
        }
    }
}
