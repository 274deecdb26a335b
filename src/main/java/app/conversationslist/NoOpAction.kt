/*
 * Shared do-nothing lambdas that serve as defaults for the view model's action hooks until real
 * actions are assigned.
 */
package app.conversationslist

internal object NoOpAction {
    val emptyAction: () -> Unit = {}
    val loadingAction: () -> Unit = {}
    val retryAction: () -> Unit = {}
    val dismissAction: () -> Unit = {}
    val refreshAction: () -> Unit = {}
    val clearAction: () -> Unit = {}
    val reloadAction: () -> Unit = {}
    val errorAction: () -> Unit = {}
    val completeAction: () -> Unit = {}
}
