package sk

import kotlinx.coroutines.flow.MutableStateFlow

/** The conversations list's view model as its callbacks use it: [d] holds the rendered state, [r] the state to render. */
interface ConversationsListModel {
    val d: MutableStateFlow<Any?>
    val r: Any?
}
