package sk

import kotlinx.coroutines.flow.MutableStateFlow

/** The conversations list's view model as its callbacks use it: [renderedState] holds the rendered state, [stateToRender] the state to render. */
interface ConversationsListModel {
    val renderedState: MutableStateFlow<Any?>
    val stateToRender: Any?
}
