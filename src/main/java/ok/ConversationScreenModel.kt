package ok

import com.bumptech.glide.ConversationScreenAction
import kotlinx.coroutines.flow.MutableStateFlow

/** The conversation screen's view model as its callbacks use it: [i] dispatches an action; [e] holds the rendered state, [r] the state to render. */
interface ConversationScreenModel {
    val e: MutableStateFlow<Any?>
    val r: Any?

    fun i(action: ConversationScreenAction)
}
