package ok

import com.bumptech.glide.d_2

/** The screen action dispatched when the flag of EventHandlerLambda variant 25 is true. */
class m_2 private constructor() : d_2() {
    companion object {
        @JvmField
        val c = m_2()
    }
}
