package ok

import com.bumptech.glide.ConversationScreenAction

/** The screen action dispatched when the flag of EventHandlerLambda variant 25 is false. */
class v_2 private constructor() : ConversationScreenAction() {
    companion object {
        @JvmField
        val c = v_2()
    }
}
