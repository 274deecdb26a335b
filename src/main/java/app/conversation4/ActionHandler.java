/*
 * Contract for handing a StoreAction to a suspending handler with its Continuation.
 */
package app.conversation4;

import kotlin.coroutines.Continuation;

public
interface ActionHandler
{
    Object
    dispatch(StoreAction action, Continuation continuation);
}
