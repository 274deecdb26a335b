package provider;

import inject.ProvidedInstance;

/**
 * An optional provider whose instance may come later: its {@link #delegate} stays {@link #EMPTY}
 * until the instance is provided, once, and is then handed to the {@link #pendingHandler}.
 */
public class LazyProvider {
    public static final ProvidedInstance EMPTY = () -> null;

    /** Hears of the instance once it is provided. */
    public interface Handler {
        void handle(ProvidedInstance instance);
    }

    public ProvidedInstance delegate = EMPTY;
    public Handler pendingHandler = instance -> { };
}
