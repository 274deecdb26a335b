/*
 * A callback that does nothing, for wherever a no-argument action is required.
 */
package app.conversations.list2

object NoOpUnitLambda : () -> Unit {
    override fun invoke() = Unit
}
