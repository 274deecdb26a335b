package datastore.impl

import datastorecore.Producer
import datastorecore.ProducerInput
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import z0.DataFileStorage
import z0.FileConnection

/**
 * A store of one file's data ([storage] its storage). [data] reads the file and follows every later
 * write; [updateData] runs updates one at a time in [scope], each under the file coordinator's
 * lock. A file that cannot be parsed gets the data [corruptionHandler] produces.
 */
class FileDataStore(
    @JvmField val storage: DataFileStorage,
    private val corruptionHandler: Producer,
    private val scope: CoroutineScope,
) {
    @JvmField
    val cache = DataStoreCache()

    /** The connection to the file, opened on first use. */
    @JvmField
    val lazyConnection: Lazy<Any?> = lazy(DataStoreSingletonProvider(this, 1))

    private val lazyCoordinator: Lazy<Any?> = lazy(DataStoreSingletonProvider(this, 0))
    private val updates = Channel<StoreUpdate>(Channel.UNLIMITED)
    private val collectorMutex = Mutex()
    private var collectors = 0
    private var collectorJob: Job? = null

    /** The file's data, then each newer version. A failed read ends a collection with its error; the next collection reads again. */
    @Suppress("UNCHECKED_CAST")
    val data: Flow<Any?> = cache.flow.filterNotNull().takeWhile { it !is StoreEnded }
        .map { ((it as? StoreData) ?: throw it as Throwable).value }
        .onStart(StoreInitCoroutine(this, null) as suspend FlowCollector<Any?>.() -> Unit)
        .onCompletion(SuspendDispatcher(this, null, 0) as suspend FlowCollector<Any?>.(Throwable?) -> Unit)

    init {
        @Suppress("UNCHECKED_CAST")
        val consume = UpdateDataCoroutine(this, null) as suspend (StoreUpdate) -> Any?
        scope.launch { for (update in updates) consume(update) }
        // Updates still queued when the scope ends fail with the scope's cause.
        scope.coroutineContext.job.invokeOnCompletion { e ->
            EventHandlerLambda(this, 0).invoke(e)
            updates.close(e)
            while (true) UpdateCancelHandler.INSTANCE(updates.tryReceive().getOrNull() ?: break, e)
        }
    }

    fun coordinator(): UpdateCoordinator = lazyCoordinator.value as UpdateCoordinator

    private fun connection(): FileConnection = lazyConnection.value as FileConnection

    /** Queues [transform] and returns the data it made once that is written (or the current data if unchanged). */
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        val ack = CompletableDeferred<Any?>()
        updates.send(StoreUpdate(transform, ack, coroutineContext))
        return ack.await()
    }

    /**
     * Writes [newData] as the file's next version and returns that version; with [updateCache] the
     * collectors get it too. [WriteVersionContinuation] is this step's frame while the write is suspended.
     */
    fun writeVersion(newData: Any?, updateCache: Boolean, cont: Continuation<Any?>): Any? {
        val frame = if (cont is WriteVersionContinuation && cont.label and Int.MIN_VALUE != 0) {
            cont.apply { label -= Int.MIN_VALUE }
        } else {
            WriteVersionContinuation(this, cont)
        }
        if (frame.label == 0) {
            val version = Ref.IntRef()
            frame.counterRef = version
            frame.label = 1
            @Suppress("UNCHECKED_CAST")
            val write = WriteCounterCoroutine(version, this, newData, updateCache, null) as suspend z0.FileWriteScope.() -> Unit
            if (suspend { connection().writeScope(write) }.startCoroutineUninterceptedOrReturn(frame) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        } else {
            (frame.result as Result<*>).getOrThrow()
        }
        return frame.counterRef!!.element
    }

    private suspend fun writeData(newData: Any?, updateCache: Boolean) {
        suspendCoroutineUninterceptedOrReturn<Any?> { writeVersion(newData, updateCache, it) }
    }

    /** The cached state, else the file read into the cache: [StoreData], or [StoreEnded] once ended. The caller holds the lock. */
    private suspend fun readState(): Any? {
        cache.flow.value.let { if (it is StoreData || it is StoreEnded) return it }
        @Suppress("UNCHECKED_CAST")
        val read = SuspendDispatcher(null) as suspend ReadScope.(Boolean) -> Any?
        val value = try {
            connection().readScope(read)
        } catch (e: ProducerInput) {
            corruptionHandler.produce(e).also { writeData(it, false) }
        }
        return cache.moveTo(StoreData(value.hashCode(), coordinator().version.get(), value))
    }

    /** Runs [read]; a failure becomes the cache's state (and so reaches the collectors) and is returned. */
    private inline fun readOrFailure(read: () -> Any?): Any? = try {
        read()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        cache.moveTo(e)
    }

    private suspend fun handleUpdate(update: StoreUpdate) {
        update.ack.completeWith(runCatching {
            coordinator().lock.withLock {
                val state = readOrFailure { readState() }
                val current = (state as? StoreData ?: throw (state as? StoreEnded)?.cause ?: state as Throwable).value
                val newData = withContext(update.callerContext) { update.transform(current) }
                if (newData != current) writeData(newData, true)
                newData
            }
        })
    }

    /** The first collector reads the file into the cache in the store's scope (again, after a failed read). */
    private suspend fun incrementCollector() = collectorMutex.withLock {
        if (++collectors == 1) {
            cache.moveTo(null)
            collectorJob = scope.launch { readOrFailure { coordinator().lock.withLock { readState() } } }
        }
    }

    /** When the last collector leaves, a read still running for it is cancelled. */
    private suspend fun decrementCollector() = collectorMutex.withLock {
        if (--collectors == 0) {
            collectorJob?.cancel()
            collectorJob = null
        }
    }

    companion object {
        fun startDecrementCollector(store: FileDataStore, cont: Continuation<Any?>): Any? =
            suspend { store.decrementCollector() }.startCoroutineUninterceptedOrReturn(cont)

        fun startHandleUpdate(store: FileDataStore, update: StoreUpdate, cont: Continuation<Any?>): Any? =
            suspend { store.handleUpdate(update) }.startCoroutineUninterceptedOrReturn(cont)

        fun startIncrementCollector(store: FileDataStore, cont: Continuation<Any?>): Any? =
            suspend { store.incrementCollector() }.startCoroutineUninterceptedOrReturn(cont)
    }
}
