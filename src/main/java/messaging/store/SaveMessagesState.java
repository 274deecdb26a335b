/*
 * Holds the state kept across pauses of MetadataManager.saveMessages: the step label, the last
 * result and the messages map.
 */
package messaging.store;

import java.util.Map;

public final class SaveMessagesState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Map messages;
    public final MetadataManager store;
    public Object result;

    public SaveMessagesState(MetadataManager metadataManager, kotlin.coroutines.Continuation continuation2) {
        super(continuation2);
        this.store = metadataManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The sign bit marks a resumption; the first argument is null, so any data needed after
        // resuming must come from this object.
        return this.store.saveMessages(null, this);
    }
}
