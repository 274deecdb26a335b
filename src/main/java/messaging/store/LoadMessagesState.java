/*
 * Holds the state kept across pauses of MetadataManager.loadMessages: the step label, the last
 * result, and the locals messages and store.
 */
package messaging.store;

import java.util.Map;

public final class LoadMessagesState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Map messages;
    public final MetadataManager owner;
    public Object result;
    public MetadataManager store;

    public LoadMessagesState(MetadataManager metadataManager, kotlin.coroutines.Continuation continuation2) {
        super(continuation2);
        this.owner = metadataManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption, then re-enters loadMessages with this
        // same object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadMessages(this);
    }
}
