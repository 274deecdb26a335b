/*
 * An empty abstract StoreAction subtype that other classes can extend.
 */
package app.conversation4;

public
abstract
class SyncRequest extends StoreAction
{
}
