package ok

import com.bumptech.glide.ConversationScreenAction

/** The screen action that answers the form message [d]; once sent, the form's stored entry is dropped. */
class s_2(@JvmField val d: Form) : ConversationScreenAction() {
    /** A form message; [a] is its id, which keys the stored form. */
    class Form(@JvmField val a: String)
}
