package messaging

import app.conversation3.ConversationScreenController
import app.conversation3.ConversationScreenState
import app.conversation3.ConversationScreenViewModel
import chat.cells.MessageActionType
import kotlinx.coroutines.flow.FlowCollector

/** Hands a URI that a message cell opens, with the kind of source it came from, to [onUri]. */
class FileUploader(private val onUri: (String, MessageActionType) -> Unit) : FlowCollector<Any?> {
    private var onState: (ConversationScreenState) -> Unit = {}

    /** Kind 2: also renders each screen state it collects through [controller]'s renderer. */
    constructor(kind: Int, controller: ConversationScreenController, viewModel: ConversationScreenViewModel) : this(controller.uriHandler::notify) {
        onState = { controller.renderer.render(it) }
    }

    fun notify(uri: String, type: MessageActionType) = onUri(uri, type)

    fun upload(uri: Any, type: MessageActionType) = onUri(uri.toString(), type)

    override suspend fun emit(value: Any?) = onState(value as ConversationScreenState)
}
