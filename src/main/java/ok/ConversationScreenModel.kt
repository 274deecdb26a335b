package ok

import com.bumptech.glide.ConversationScreenAction
import kotlinx.coroutines.flow.MutableStateFlow

/** The conversation screen's view model as its callbacks use it: [dispatch] dispatches an action; [renderedState] holds the rendered state, [stateToRender] the state to render. */
interface ConversationScreenModel {
    val renderedState: MutableStateFlow<Any?>
    val stateToRender: Any?

    fun dispatch(action: ConversationScreenAction)
}
