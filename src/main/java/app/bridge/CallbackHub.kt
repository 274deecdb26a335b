/*
 * Gathers several unrelated callback and factory roles in one class that keeps four untyped slots,
 * first through fourth. Each constructor or companion factory fills the slots for one role, and
 * each method casts them to the types that role needs, so calling a method of a role the slots
 * were not filled for fails at the cast. The roles are forwarding support action-mode calls to a
 * framework callback through cached wrappers, remapping media and DRM events through
 * updateDispatchers before dispatching them, building a codepoint table and tree from emoji
 * metadata, probing track formats with a decoder, building a Retrofit client, retrying a Recaptcha
 * token, calling an auth service and recording a config response behind a latch. Two companion
 * caches hold shared hubs, one for constraint trackers and one for an engine loader.
 */
package app.bridge

import actionmode.ActionModeCallback
import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import android.accounts.Account
import android.content.Context
import android.graphics.Typeface
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import auth.AuthUtils
import auth.ServiceCall
import authflow.RecaptchaHelper
import buffers.CodecBuffers
import app.media.SettingsFetcher
import androidx.collection.SimpleArrayMap
import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import com.google.android.gms.common.internal.BayeuxOptionalFields
import com.google.android.gms.internal.auth.zze
import com.google.android.gms.internal.firebase_auth_api.zzadr
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.messaging.NotAvailableException
import com.google.firebase.messaging.BasicMessageChannel
import androidx.media3.common.util.Util
import app.model.KitConfig as ComponentConfig
import retrofit2.Converter.Factory as JsonConverterFactory
import core.CheckResult
import core.Checks
import core.ConfigRequest
import core.EngineLoader
import core.ResponseCallback
import core.ResponseHandler
import datasource.Chunk
import datasource.DataSource
import drm.DrmEventDispatcher
import drm.DrmEventListener
import emoji.EmojiMetadata
import emoji.MetadataNode
import flatbuffer.MetadataTable
import tf.ProviderFactory as BindingProvider
import io.flutter.embedding.engine.FlutterJNI
import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import jni.JniFactory
import org.json.JSONObject
import logging.LogUtils
import tracks.Track
import media.TrackStatus
import androidx.appcompat.view.menu.MenuItemWrapperICS
import menu.MenuWrapper
import androidx.core.internal.view.SupportMenuItem
import okhttp3.OkHttpClient
import playback.SourceHolder
import playback.SourceList
import fh.Provider as InstanceProvider
import report.ErrorInfo
import solver.ObjectPool
import androidx.constraintlayout.core.SolverVariable
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import source.SourceEventDispatcher
import source.SourceEventListener
import strategy.TrackStrategy
import app.http.NamedThreadFactory
import retrofit2.Retrofit
import ui.RestClientBuilder
import unnamed.requireNull
import app.util.MessagingUtils
import androidx.work.impl.constraints.trackers.BatteryChargingTracker
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker
import androidx.work.impl.constraints.trackers.NetworkStateTracker
import androidx.work.impl.constraints.trackers.StorageNotLowTracker
import androidx.core.util.Preconditions

/**
 * 通用回调集合
 */
class CallbackHub : ActionModeCallback, ResponseCallback, SourceEventListener, DrmEventListener, ServiceCall,
    Continuation<Any?, Any?>, BindingProvider {

    /**
     * Untyped slot whose type is set by whichever constructor or factory filled it; in the
     * action-mode role it holds the framework ActionMode.Callback, and in the media-event role it
     * holds the SourceHolder.
     */
    @JvmField
    var first: Any? = null
    /**
     * In the media-event role this holds the current SourceEventDispatcher, which
     * updateDispatchers replaces when the window index or period changes; in the action-mode role
     * it holds the Context given to every wrapper.
     */
    @JvmField
    var second: Any? = null
    /**
     * In the media-event role this holds the current DrmEventDispatcher, replaced the same way; in
     * the action-mode role it holds the list of ActionModeWrapper objects searched by
     * wrapActionMode.
     */
    @JvmField
    var third: Any? = null
    /**
     * In the media-event role this holds the SourceList whose base dispatchers supply the
     * listeners for rebuilt dispatchers; in the action-mode role it holds the SimpleArrayMap menu
     * cache used by wrapMenu.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Stores the four values as given, with no checks; the caller must pass objects of the types
     * that the intended role's methods cast to.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Delegates to the all-null constructor first, so every slot is overwritten below; only the
     * value 6 is singled out, and every other value, including 0 or a negative one, takes the pool
     * branch.
     */
    constructor(type: Int) : this(null, null, null, null) {
        // Any type other than 6 sets up the solver pools and variable slots.
        if (type != 6) {
            // The three pools are separate objects built with the same arguments, so they share no
            // state.
            first = ObjectPool(256, 0)
            second = ObjectPool(256, 0)
            third = ObjectPool(256, 0)

            // Holds room for 32 SolverVariable references, all of them null at first.
            fourth = arrayOfNulls<SolverVariable>(32)
        } else {
            // For type 6, every slot gets an empty container: an ArrayMap, a SparseArray keyed by
            // int, a LongSparseArray keyed by long, and a second ArrayMap.
            first = ArrayMap<Any?, Any?>()
            second = SparseArray<Any>()
            third = LongSparseArray<Any?>()
            fourth = ArrayMap<Any?, Any?>()
        }
    }

    /**
     * Builds the codepoint table and the metadata tree from a metadata list.
     */
    constructor(typeface: Typeface, metadataList: MetadataTable) : this(metadataList, null, null, typeface) {
        val IBUFFER_SIZE = 1024

        // The tree root is created before the loop so that each metadata entry can be inserted
        // into it.
        third = MetadataNode(IBUFFER_SIZE)
        val list = first as MetadataTable
        // fieldOffset returns 0 when the table lacks that field, so a missing vector gives a count
        // of 0 and an empty char array rather than an error.
        val typeOffset = list.fieldOffset(6)
        val numTypes = if (typeOffset != 0) {
            val vectorPosition = typeOffset + list.position
            // The int at the vector position is a relative offset: if the field sits at position
            // 100 and the int read there is 20, the vector starts at 120, and the int at 120 is
            // the element count.
            val vectorStart = (list.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            (list.buffer as ByteBuffer).getInt(vectorStart)
        } else 0
        // Two chars per entry, so a code point above U+FFFF fits as a surrogate pair; with 3
        // entries the array has 6 chars, and entry i writes at index i*2.
        second = CharArray(numTypes * 2)

        val countList = first as MetadataTable
        val countOffset = countList.fieldOffset(6)
        // Repeats the same read on the same table, so the loop runs over exactly the entries that
        // the char array was sized for.
        val count = if (countOffset != 0) {
            val vectorPosition = countOffset + countList.position
            val vectorStart = (countList.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            (countList.buffer as ByteBuffer).getInt(vectorStart)
        } else 0
        for (i in 0 until count) {
            // Each entry is wrapped together with this hub and its index, and the wrapper is later
            // inserted into the tree.
            val group = EmojiMetadata(this, i)
            val item = group.metadataItem()
            // A field offset of 0 means the entry has no code point field, and 0 is written in its
            // place.
            val codepointOffset = item.fieldOffset(4)
            Character.toChars(
                if (codepointOffset != 0) (item.buffer as ByteBuffer).getInt(codepointOffset + item.position) else 0,
                second as CharArray,
                i * 2
            )
            // An entry with an empty code point sequence stops construction with
            // IllegalArgumentException before it reaches the tree.
            Preconditions.checkArgument(group.codepointsLength() > 0, "invalid metadata codepoint length")
            (third as MetadataNode).put(group, 0, group.codepointsLength() - 1)
        }
    }

    /**
     * Leaves all four slots null; getInstance uses it and fills the slots afterwards.
     */
    constructor() : this(null, null, null, null)

    companion object {
        // Log tag, checked with Log.isLoggable before then() logs its token refresh message.
        private const val TAG = "RecaptchaCallWrapper"

        @JvmField
        var instance: CallbackHub? = null
        @JvmField
        var defaultInstance: CallbackHub? = null


        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, token: TaskExecutor): CallbackHub {
            if (instance == null) {
                val hub = CallbackHub()
                val applicationContext = context.applicationContext
                hub.first = BatteryChargingTracker(applicationContext, token)
                hub.second = BatteryNotLowTracker(applicationContext, token)
                hub.third = NetworkStateTracker(applicationContext, token)
                hub.fourth = StorageNotLowTracker(applicationContext, token)
                instance = hub
            }
            return instance as CallbackHub
        }

        @JvmStatic
        fun getDefaultInstance(): CallbackHub {
            // Built only on the first call; builder slots that are still null get defaults before
            // the loader is read.
            if (defaultInstance == null) {
                val builder = BasicMessageChannel()
                if (builder.c == null) {
                    builder.c = JniFactory(5)
                }
                if (builder.d == null) {
                    builder.d = Executors.newCachedThreadPool(NamedThreadFactory(2))
                }
                // The loader is created after the executor slot is set, because it is built with
                // that executor.
                if (builder.a == null) {
                    builder.c as JniFactory
                    builder.a = EngineLoader(FlutterJNI(), (builder.d as ExecutorService))
                }
                val loader = builder.a as EngineLoader
                requireNull(builder.b)
                // The hub keeps the loader in first, leaves second null, and keeps the factory and
                // executor in third and fourth.
                defaultInstance = CallbackHub(
                    loader, null,
                    builder.c as JniFactory, builder.d as ExecutorService
                )
            }
            return (defaultInstance as CallbackHub);
        }
    }

    /**
     * Maps a child-source event to the combined coordinates and reports whether to forward it. A
     * null period is a window-level event and always passes; a non-null one passes only if the
     * holder has a period with the same window sequence number, and its uid is then replaced by a
     * pair of the holder uid and the child period uid. Dispatchers are rebuilt only when the index
     * or period differs, so repeated events reuse the same objects.
     */
    fun updateDispatchers(windowIndex: Int, mediaPeriodId: MediaPeriodId?): Boolean {
        var adjustedMediaPeriodId: MediaPeriodId? = null
        if (mediaPeriodId != null) {
            val holder = first as SourceHolder
            // Linear scan where the first match wins; only the window sequence number is compared,
            // not the period uid.
            for (j in holder.mediaPeriodIds.indices) {
                val period = holder.mediaPeriodIds[j] as MediaPeriodId
                if (period.windowSequenceNumber == mediaPeriodId.windowSequenceNumber) {
                    adjustedMediaPeriodId = mediaPeriodId.copyWithPeriodUid(
                        android.util.Pair.create(holder.uid, mediaPeriodId.periodUid)
                    )
                    break
                }
            }
            if (adjustedMediaPeriodId == null) {
                // Media period not found. Ignore event.
                return false
            }
        }
        // Shifts the child's window index by the holder's offset, for example child index 0 with
        // offset 3 becomes 3.
        val windowIndexInSource = windowIndex + (first as SourceHolder).windowIndexOffset
        val sourceDispatcher = (second as SourceEventDispatcher)
        // Util.areEqual treats two nulls as equal, so repeated window-level events for the same
        // index keep the existing dispatcher.
        if (sourceDispatcher.windowIndex != windowIndexInSource
            || !Util.areEqual(sourceDispatcher.mediaPeriodId, adjustedMediaPeriodId)
        ) {
            val baseDispatcher = (fourth as SourceList).sourceEventDispatcher
            // The new dispatcher reuses the base dispatcher's listeners so that registered
            // listeners keep receiving events; the last argument is always 0L here.
            second = SourceEventDispatcher(baseDispatcher.listeners, windowIndexInSource, adjustedMediaPeriodId, 0L)
        }

        val drmDispatcher = (third as DrmEventDispatcher)
        if (drmDispatcher.windowIndex != windowIndexInSource
            || !Util.areEqual(drmDispatcher.mediaPeriodId, adjustedMediaPeriodId)
        ) {
            val baseDispatcher = (fourth as SourceList).drmEventDispatcher
            // Rebuilt from the SourceList's DRM dispatcher listeners under the same index and
            // period as the source dispatcher.
            third = DrmEventDispatcher(baseDispatcher.listeners, windowIndexInSource, adjustedMediaPeriodId)
        }
        return true
    }

    /**
     * Resolves a track to an actual `MediaFormat` to use.
     */
    fun resolveTrack(
        type: Track,
        strategy: TrackStrategy,
        list: List<DataSource>?
    ): Pair<MediaFormat, TrackStatus> {
        (first as BayeuxOptionalFields).a(
            "resolveTrack(" + type + "), sources=" + (if (list == null) null else list.size) + ", strategy=" + strategy::class.simpleName
        )

        // ABSENT is the status returned when nothing can be collected, either because the list is
        // null or because no source has this track.
        val triviality = TrackStatus.ABSENT
        // A null list returns an empty MediaFormat instead of throwing.
        if (list == null) {
            val output = MediaFormat()
            return Pair(output, triviality)
        }
        // Holds one format per source that has the track; its size is compared with the list size
        // below to detect a partial set.
        val trackFormats: MutableList<MediaFormat> = ArrayList<MediaFormat>()
        for (sources: DataSource in list) {
            // Null means this source has no track of this type, so it adds nothing.
            var trackFormat: MediaFormat? = sources.getTrackFormat(type)
            if (trackFormat != null) {
                // Formats that are already complete are used as they are.
                if (!SettingsFetcher.isFormatValid(type, trackFormat)) {
                    // Selects the track before the loop below reads its samples.
                    sources.selectTrack(type)
                    // A missing MIME key makes the non-null assertion throw NullPointerException;
                    // a decoder that cannot be created becomes a RuntimeException that wraps the
                    // IOException.
                    val codec: MediaCodec = try {
                        MediaCodec.createDecoderByType(
                            trackFormat.getString(MediaFormat.KEY_MIME)!!
                        )
                    } catch (e: IOException) {
                        throw RuntimeException("Can't decode this track", e)
                    }
                    // Configured with no surface, no crypto and no flags, then started, because
                    // MediaCodec hands out buffers only after start.
                    codec.configure(trackFormat, null, null, 0)
                    codec.start()
                    // The decoder is stopped and released once probing ends, also when it throws.
                    try {
                        val decoderTrack = CodecBuffers(codec)
                        val bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
                        val inputBuffer = Chunk()
                        // Cleared so the loop runs until the decoder supplies a format; the
                        // incomplete format read from the source is dropped.
                        trackFormat = null

                        // Keep feeding input until the decoder reports an output format.
                        while (trackFormat == null) {
                            trackFormat = SettingsFetcher.dequeueOutputFormat(codec, decoderTrack, bufferInfo)
                            if (trackFormat == null) {
                                // If the source runs out of samples before a format appears,
                                // probing fails with RuntimeException.
                                if (!sources.canReadTrack(type)) {
                                    throw RuntimeException("This should never happen!")
                                }
                                // A timeout of 0 returns at once; a negative id means no input
                                // buffer is free, and the loop simply polls for output again.
                                val inputBufferId = codec.dequeueInputBuffer(0L)
                                if (inputBufferId >= 0) {
                                    inputBuffer.buffer = decoderTrack.codec.getInputBuffer(inputBufferId)
                                    sources.readTrack(inputBuffer)
                                    // Queues exactly the bytes that readTrack left between
                                    // position and limit, together with the sample time and the
                                    // key-frame flag.
                                    codec.queueInputBuffer(
                                        inputBufferId,
                                        inputBuffer.buffer.position(),
                                        inputBuffer.buffer.remaining(),
                                        inputBuffer.timeUs,
                                        if (inputBuffer.keyframe) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                                    )
                                }
                            }
                        }
                        // Reset after probing, because the loop has consumed samples from this
                        // source.
                        sources.deinitialize()
                        sources.initialize()
                        // The decoder's format can still lack fields; the message reports which
                        // keys are present, for example "hasMimeType:true hasWidth:false" for a
                        // video track.
                        if (!SettingsFetcher.isFormatValid(type, trackFormat)) {
                            var msg = "Could not get a complete format! hasMimeType:" + trackFormat.containsKey(
                                MediaFormat.KEY_MIME
                            )
                            msg = if (type == Track.VIDEO) {
                                msg + " hasWidth:" + trackFormat.containsKey(MediaFormat.KEY_WIDTH) +
                                        " hasHeight:" + trackFormat.containsKey(
                                    MediaFormat.KEY_HEIGHT
                                ) +
                                        " hasFrameRate:" + trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                            } else if (type == Track.AUDIO) {
                                msg + " hasChannels:" + trackFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) +
                                        " hasSampleRate:" + trackFormat.containsKey(
                                    MediaFormat.KEY_SAMPLE_RATE
                                )
                            } else {
                                msg
                            }
                            throw RuntimeException(msg)
                        }
                    } finally {
                        codec.stop()
                        codec.release()
                    }
                }
            }
            // At this point trackFormat is either the source's own format, when it was already
            // valid, or the probed one.
            if (trackFormat != null) {
                trackFormats.add(trackFormat)
            }
        }

        // With 3 sources: 0 formats gives an empty format with ABSENT; 2 formats throws, since a
        // track type must be in every source or in none; 3 formats lets the strategy merge them.
        val format: Pair<MediaFormat, TrackStatus>
        if (trackFormats.size == 0) {
            // No source has this track.
            val output = MediaFormat()
            format = Pair(output, triviality)
        } else if (trackFormats.size != list.size) {
            throw IllegalStateException(
                "Of all $type sources, some have a $type track, some don't."
            )
        } else {
            val output = MediaFormat()
            // The strategy fills output in place and returns the status paired with it; this local
            // shadows the ABSENT value declared above.
            val triviality = strategy.createOutputFormat(output, trackFormats)
            format = Pair(output, triviality)
        }
        return format
    }

    /**
     * Turns both support-library objects into framework types before forwarding to the callback in
     * first; the menu item wrapper is created anew on each click, unlike the cached mode.
     */
    override fun onActionItemClicked(mode: SupportActionMode, item: MenuItem): Boolean {
        return (first as ActionMode.Callback).onActionItemClicked(
            wrapActionMode(mode),
            MenuItemWrapperICS((second as Context), (item as SupportMenuItem))
        )
    }

    override fun onCreateActionMode(mode: SupportActionMode, menu: Menu): Boolean {
        // Forwarded with the cached mode and menu wrappers, so repeated calls for one mode or menu
        // pass the same wrapper objects.
        return (first as ActionMode.Callback).onCreateActionMode(
            wrapActionMode(mode),
            wrapMenu(menu)
        )
    }


    /**
     * The mode's wrapper stays in the list in third after destroy.
     */
    override fun onDestroyActionMode(mode: SupportActionMode) {
        (first as ActionMode.Callback).onDestroyActionMode(wrapActionMode(mode))
    }

    override fun onPrepareActionMode(mode: SupportActionMode, menu: Menu): Boolean {
        return (first as ActionMode.Callback).onPrepareActionMode(
            wrapActionMode(mode),
            wrapMenu(menu)
        )
    }

    /**
     * Source events are forwarded through second only when updateDispatchers accepts the period;
     * events for unknown periods are dropped without notice.
     */
    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        mediaLoadData: MediaLoadData
    ) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (second as SourceEventDispatcher).downstreamFormatChanged(mediaLoadData)
        }
    }

    /**
     * DRM events go through third, which updateDispatchers has just aligned with the same window
     * and period.
     */
    override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaPeriodId?, state: Int) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (third as DrmEventDispatcher).drmSessionAcquired(state)
        }
    }

    override fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (third as DrmEventDispatcher).drmSessionReleased()
        }
    }

    override fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (third as DrmEventDispatcher).drmKeysRemoved()
        }
    }

    override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (third as DrmEventDispatcher).drmKeysRestored()
        }
    }

    override fun onLoadCanceled(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (second as SourceEventDispatcher).loadCanceled(loadEventInfo, mediaLoadData)
        }
    }

    override fun onSessionStarted(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (third as DrmEventDispatcher).sessionStarted()
        }
    }

    override fun onDrmError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, e: Exception) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (third as DrmEventDispatcher).drmError(e)
        }
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        e: IOException,
        wasCanceled: Boolean
    ) {
        // The exception and the cancel flag are passed on unchanged to the listeners.
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (second as SourceEventDispatcher).loadError(loadEventInfo, mediaLoadData, e, wasCanceled)
        }
    }

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (second as SourceEventDispatcher).loadCompleted(loadEventInfo, mediaLoadData)
        }
    }

    override fun onMediaChunk(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (second as SourceEventDispatcher).mediaChunk(mediaLoadData)
        }
    }

    override fun onUpstreamDiscarded(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        if (updateDispatchers(windowIndex, mediaPeriodId)) {
            (second as SourceEventDispatcher).upstreamDiscarded(loadEventInfo, mediaLoadData)
        }
    }

    /**
     * Builds a new Retrofit on every call from three providers; nothing is cached, so each call
     * returns its own instance.
     */
    override fun get(): Retrofit {
        val module: MessagingUtils = first as MessagingUtils
        // Providers are read in the order config, client, converter, and the base URL comes from
        // the config.
        val config: ComponentConfig = (second as InstanceProvider).get() as ComponentConfig
        val client: OkHttpClient? = (third as InstanceProvider).get() as OkHttpClient?
        val converterFactory: JsonConverterFactory = (fourth as InstanceProvider).get() as JsonConverterFactory
        val builder = RestClientBuilder()
        builder.baseUrl(config.baseUrl)
        // A null client from its provider fails here with NullPointerException and the message
        // "client == null".
        Objects.requireNonNull(client, "client == null");
        builder.callFactory = client
        val mConverterFactories = builder.converterFactories
        Objects.requireNonNull(converterFactory, "factory == null");
        // The converter is appended to the builder's list after any factories the list already
        // holds.
        mConverterFactories.add(converterFactory)
        val restClient = builder.build()
        return restClient
    }

    /**
     * Returns the cached wrapper whose wrapped mode is the same object, compared by identity and
     * not equals, and skips null entries; otherwise it creates a wrapper with the Context from
     * second and appends it.
     */
    fun wrapActionMode(mode: SupportActionMode): ActionModeWrapper {
        val count = (third as ArrayList<ActionModeWrapper?>).size
        for (i in 0 until count) {
            val wrappedCallback = (third as ArrayList<ActionModeWrapper?>)[i]
            if (wrappedCallback != null && wrappedCallback.wrappedMode === mode) {
                return wrappedCallback
            }
        }
        val wrapper = ActionModeWrapper((second as Context), mode)
        (third as ArrayList<ActionModeWrapper?>).add(wrapper)
        return wrapper
    }

    fun wrapMenu(supportMenu: Menu): Menu {
        // Caches one MenuWrapper per support menu in fourth, so the same menu key always yields
        // the same wrapper.
        var menu = (fourth as SimpleArrayMap<Menu, Menu?>).getOrDefault(supportMenu, null)
        if (menu == null) {
            menu = MenuWrapper((second as Context), supportMenu)
            (fourth as SimpleArrayMap<Menu, Menu?>).put(supportMenu, menu)
        }
        return menu
    }

    /**
     * A successful task is returned as it is. A failure whose exception zzadr.zzc accepts starts a
     * new token fetch for the tenant in first with the action in third, chained into the
     * continuation in fourth; any other failure passes through, so the caller sees the original
     * exception.
     */
    override fun then(task: Task<Any?>): Any? {

        var result: Task<*> = task
        if (!task.isSuccessful) {
            val exception = task.exception
            Checks.checkNotNull(exception)
            if (zzadr.zzc(exception)) {
                if (Log.isLoggable(TAG, Log.INFO)) {
                    Log.i(
                        TAG,
                        "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant $first"
                    )
                }

                // The new fetch replaces the result, so the caller receives the task of the
                // retried request rather than the failed one.
                result = (second as RecaptchaHelper).getRecaptchaToken(
                    (first as String),
                    java.lang.Boolean.TRUE,
                    (third as RecaptchaAction)
                ).continueWithTask((fourth as Continuation<String, Task<Any?>>))
            }
        }
        return result
    }

    @Throws(RemoteException::class, NotAvailableException::class, IOException::class)
    override fun callService(binder: IBinder): Any? {
        val account: Account = first as Account
        val scope: String = second as String
        val options: Bundle = third as Bundle
        val context: Context = fourth as Context

        AuthUtils.accountTypes
        val bundle = zze.zzb(binder).zze(account, scope, options)
        if (bundle == null) {
            throw IOException("Service call returned null")
        } else {
            return AuthUtils.readResult(context, bundle)
        }
    }

    /**
     * Turns a response into a CheckResult, stores it at index 1 of the arrays in first and second,
     * and then counts down the latch in third; the countdown comes last so a thread waiting on the
     * latch reads both values already written.
     */
    override fun onResponse(requestCode: Int, body: String?, json: Any?) {
        val response = json as JSONObject?
        val request: ConfigRequest = (fourth as ResponseHandler).request
        // Three outcomes: a non-failure code with body "OK" succeeds; a non-failure code with any
        // other body fails and carries the JSON error_code; a failure code fails with code "207".
        val result: CheckResult = if (!Checks.isFailure(requestCode)) {
            if (("OK" == body)) {
                // Static status shared through MessagingUtils, set to "1" only on success and to
                // "0" on both failure paths.
                MessagingUtils.status = "1"
                val messageId = request.session.messageId
                CheckResult(java.lang.Boolean.TRUE, null)
            } else {
                MessagingUtils.status = "0"
                LogUtils.log("w", "get接口返回错误，错误码为：207-->$body")
                val error: ErrorInfo = ErrorInfo()
                error.message = body
                // On this path json must be non-null, or the assertion throws
                // NullPointerException; a missing error_code becomes an empty string.
                error.code = response!!.optString("error_code", "")
                // Elapsed time since the session start, for example a start of 1000 and a current
                // time of 1450 give 450.
                error.elapsedMillis = System.currentTimeMillis() - request.session.startTime
                error.requestId = request.session.params.requestId
                CheckResult(java.lang.Boolean.FALSE, error)
            }
        } else {
            MessagingUtils.status = "0"
            LogUtils.log("w", "get接口返回错误，错误码为：207-->$body")
            val error: ErrorInfo = ErrorInfo()
            error.message = body
            error.code = "207"
            error.elapsedMillis = System.currentTimeMillis() - request.session.startTime
            error.requestId = request.session.params.requestId
            CheckResult(java.lang.Boolean.FALSE, error)
        };
        (first as BooleanArray)[1] = (result.success as Boolean);
        (second as Array<ErrorInfo?>)[1] = (result.error as ErrorInfo?);
        (third as CountDownLatch).countDown();
    }
}
