/*
 * FlowEmitter whose resume ignores its arguments and always throws the throwable given at
 * construction, without declaring it.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public final class ThrowingEmitter implements FlowEmitter {
    public final Throwable throwable;

    public ThrowingEmitter(Throwable th) {
        this.throwable = th;
    }

    @Override
    public final Object resume(Object state, Continuation cont) {
        try {
            throw this.throwable;
        } catch (Throwable t) {
            // rethrow never returns; the outer throw only satisfies Java's rule that the method
            // must end in a return or throw.
            throw  rethrow(t);
        }
    }
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

}
