/*
 * A function object whose behavior is chosen by index. Index 0 opens the URL of a carousel click
 * and ignores other cell actions. Index 1 and any other index wrap a String argument in a new
 * callback bound to the controller.
 */
package app.conversation3

import ui.carousel.CellAction
import links.UrlSource

class ConversationActionLambda3(
    val controller: ConversationScreenController,
    val index: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                // The cast throws if p1 is not a CellAction.
                val event = p1 as CellAction
                if (event is CellAction.Click) {
                    controller.renderer.openUrl(event.url, UrlSource.CAROUSEL)
                }
                return Unit
            }
            1 -> return ConversationActionLambda(p1 as String, controller, 1)
            else -> return ConversationActionCallback(p1 as String, controller, 0)
        }
    }
}
