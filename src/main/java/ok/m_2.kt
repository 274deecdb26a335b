package ok

import com.bumptech.glide.ConversationScreenAction

/** The screen action dispatched when the flag of EventHandlerLambda variant 25 is true. */
class m_2 private constructor() : ConversationScreenAction() {
    companion object {
        @JvmField
        val c = m_2()
    }
}
