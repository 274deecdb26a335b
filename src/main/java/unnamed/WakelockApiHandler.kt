/*
 * Answers one wakelock channel message, with the selector fixed at construction choosing the call:
 * 0 toggles the wakelock, and any other value reports whether the activity window keeps the screen
 * on. Each branch replies once, with a one-element list holding null or the result on success, or
 * the list from Errors.wrapError for any throwable raised inside its try.
 */
package unnamed

import android.view.WindowManager
import channel.MessageHandler
import channel.Reply
import com.google.firebase.messaging.NotAvailableException
import support.Errors
import wakelock.WakelockPlugin

class WakelockApiHandler(
    private val api: WakelockApi,
    private val selector: Int
) : MessageHandler {
    override fun handleMessage(
        message: Any?,
        reply: Reply
    ) {
        when (selector) {
            0 -> {
                // The message must be a list whose first element is a ToggleMessage; these casts
                // run before the try.
                val args = message as List<Any?>
                val enableArg = args[0] as ToggleMessage
                var wrapped: List<Any?>
                try {
                    (api as WakelockPlugin).toggle(enableArg)
                    wrapped = listOf<Any?>(null)
                } catch (exception: Throwable) {
                    wrapped = Errors.wrapError(exception)
                }

                reply.reply(wrapped)
            }

            else -> {
                var wrapped: List<Any?>
                try {
                    // A missing wakelock fails the !! and a missing activity throws
                    // NotAvailableException; the catch below turns both into an error reply.
                    val wakelock = (api as WakelockPlugin).wakelock!!
                    val activity = wakelock.activity ?: throw NotAvailableException()
                    // The screen is kept on while the window carries FLAG_KEEP_SCREEN_ON
                    val ret = IsEnabledMessage(
                        (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
                    )
                    wrapped = listOf<Any?>(ret)
                } catch (exception: Throwable) {
                    wrapped = Errors.wrapError(exception)
                }

                reply.reply(wrapped)
            }
        }
    }
}
