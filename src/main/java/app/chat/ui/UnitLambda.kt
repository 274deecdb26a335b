/*
 * Provides a no-op () -> Unit whose kind is never read by invoke; two shared instances exist.
 */
package app.chat.ui

class UnitLambda(val kind: Int) : () -> Unit {
    override operator fun invoke() {
        // does nothing
    }

    companion object {
        @JvmField val defaultInstance = UnitLambda(0)
        @JvmField val alternateInstance = UnitLambda(1)
    }
}
