/*
 * Abstract Throwable subtype that adds no members; only its subclasses can be thrown.
 */
package conversation.cache;

public abstract class CacheException extends Throwable {}
