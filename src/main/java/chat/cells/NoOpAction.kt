/*
 * A zero-argument callback that returns at once for every kind, with two shared instances for use
 * as placeholders.
 */
package chat.cells

import kotlin.Unit

class NoOpAction(private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                return
            }

            else -> {
                return
            }
        }
    }

    companion object {
        @JvmField
        val NO_OP = NoOpAction(0)

        @JvmField
        val NO_OP_SECONDARY = NoOpAction(1)
    }
}
