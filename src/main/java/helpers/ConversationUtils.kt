package helpers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

/** The flow `catch` operator. */
object ConversationUtils {
    /** Collects [flow] into [collector]; an error of the flow goes to [handler], which may emit more. */
    @JvmStatic
    suspend fun <T> recover(flow: Flow<T>, collector: FlowCollector<T>, handler: suspend FlowCollector<T>.(Throwable) -> Unit) =
        flow.catch(handler).collect(collector)
}
