/*
 * Holds two shared markers and a factory for MutableStateFlow.
 */
package app.flow;

import flows.NullSentinel;
import symbols.Marker;

public abstract class FlowMarkers {
    public static final Marker emptyMarker = new Marker("NONE", 1);
    public static final Marker pendingMarker = new Marker("PENDING", 1);

    public static final MutableStateFlow wrap(Object value) {
        // A null initial value is replaced with NullSentinel.INSTANCE, so the flow never starts
        // out holding null.
        if (value == null)
        value = NullSentinel.INSTANCE;
        return new MutableStateFlow(value);
    }
}
