/*
 * Mutable UI state: a retry callback that starts as NoOpRetry.action, and a placeholder.
 */
package messaging.ui;

import kotlin.jvm.functions.Function0;

public final class ViewState {

    public Function0 onRetry = NoOpRetry.action;

    public Placeholder placeholder = new Placeholder(null, "", null, null, null, null);
}
