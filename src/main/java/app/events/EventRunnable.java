/*
 * Bundles three objects and an integer mode into one Runnable, so that many unrelated deferred
 * callbacks can share a single class. When run, the mode selects a case that casts the three
 * fields to the types it expects and performs one action. The actions include loading font
 * metadata, finishing fragment view transitions, dispatching media3 and analytics events, chaining
 * Guava futures, persisting Crashlytics non-fatals, completing Firebase auth, messaging and plugin
 * tasks, dispatching key events, and delivering Retrofit call results. Any mode without a case of
 * its own falls to the default, which reports a failure to a Retrofit callback.
 */
package app.events;

import analytics.AnalyticsCollector;
import analytics.AnalyticsEvent;
import analytics.EventTime;
import analytics.PeriodInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import apps.FirebaseApp;
import auth.ResultCallback;
import auth.SignInRequest;
import collection.SharedElementMap;
import com.appsflyer.internal.AFb1rSDK;
import com.appsflyer.internal.AFd1iSDK;
import com.appsflyer.internal.AFi1eSDK;
import com.appsflyer.internal.AFj1uSDK;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.EnhancedIntentService;
import com.google.firebase.messaging.BasicMessageChannel;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import common.CallWrapper;
import common.CredentialData;
import config.ConfigBuilder;
import core.FirebaseOptions;
import core.PluginInfo;
import core.PluginRegistry;
import crashes.CrashlyticsController;
import crashes.CrashlyticsCore;
import crashes.SessionState;
import embedding.KeyHandler;
import emoji.FontRequestTask;
import errors.ErrorEvent;
import errors.ErrorListener;
import extensions.FlowExtensionsKt;
import fragments.EpicenterHelper;
import fragments.FragmentTransition;
import fragments.FragmentTransitionImpl;
import transition.QueueOperation;
import fragments.TransitionFragment;
import fragments.TransitionManager;
import fragments.TransitionOperations;
import instances.FirebaseInstanceHandler;
import instances.InstanceResult;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import loading.LoadEvent;
import loading.LoadEventListener;
import loading.TrackEntry;
import messaging.MessagingHandler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import nonfatal.NonFatalEvent;
import permissions.RuntimePermission;
import pipelines.Pipelines;
import player.AnalyticsHolder;
import player.ExoPlayerImpl;
import player.PendingResult;
import player.PlayerHolder;
import reporting.EventReporter;
import responses.SendFieldResponseDto;
import storage.CredentialStore;
import tracks.TrackList;
import tracks.TrackSource;
import tracks.TrackUtils;
import users.AuthResult;
import users.AuthUser;

/**
 * The fields are public and final and are set once in the constructor. Which fields a mode reads,
 * and as which types, depends only on mode. A wrong combination is not caught at construction; it
 * fails with a ClassCastException only when run() reaches the cast.
 */
public final class EventRunnable implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * mode is the last argument but the first field assigned. Callers must pass the objects in the
     * order the chosen case casts them; for example, mode 24 expects a CallWrapper, then a
     * Callback, then a Response.
     */
    public EventRunnable(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Every case ends with its own return, so no case falls through into the next one.
        switch (this.mode) {
            // Mode 0 starts an emoji font metadata load that runs on the given executor and
            // reports to the given response object.
            case 0:
                FontRequestTask task = (FontRequestTask) this.first;
                SendFieldResponseDto callback = (SendFieldResponseDto) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    EmojiConfig config = com.bumptech.glide.BayeuxMessage.defaultEmojiConfig(task.request);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader loader = (FontMetadataLoader) config.metadataLoader;
                    // The executor is written while holding the loader's own lock, and before
                    // load() is called, so the load that follows finds this executor already set.
                    synchronized (loader.lock) {
                        loader.executor = executor;
                    }
                    config.metadataLoader.load(new FontCallback(callback, executor));
                    return;
                } catch (Throwable th) {
                    // Any failure, including the missing-provider exception above, is passed to
                    // callback, and the executor is shut down because no load will use it.
                    callback.fail(th);
                    executor.shutdown();
                    return;
                }
            // Mode 1 ends the parent's transition on the view first, then executes the operation
            // queued on last's holder with last, so the queued step runs after the view's
            // transition has finished.
            case 1:
                ViewGroup parent = (ViewGroup) this.first;
                View viewToAnimate = (View) this.second;
                TransitionOperations last = (TransitionOperations) this.third;
                parent.endViewTransition(viewToAnimate);
                QueueOperation secondOperation = (QueueOperation) last.holder.queue;
                secondOperation.execute(last);
                return;
            case 2:
                QueueOperation firstOp = (QueueOperation) this.first;
                QueueOperation secondOp = (QueueOperation) this.second;
                TransitionManager manager = (TransitionManager) this.third;
                TransitionFragment firstFragment = firstOp.fragment;
                TransitionFragment secondFragment = secondOp.fragment;
                boolean isPop = manager.isPop;
                SharedElementMap sharedElements = manager.sharedElements;
                FragmentTransitionImpl impl = FragmentTransition.impl;
                // Only the fragment on the side chosen by isPop is null-checked
                if (isPop) {
                    secondFragment.getClass();
                    return;
                } else {
                    firstFragment.getClass();
                    return;
                }
            // Mode 3 never reads first; it writes view's on-screen bounds into the epicenter Rect.
            case 3:
                View view = (View) this.second;
                Rect epicenter = (Rect) this.third;
                EpicenterHelper.getBoundsOnScreen(view, epicenter);
                return;
            case 4:
                // The runnable of a run-with-completion: the future completes with third once second
                // has run, or fails with what second threw; a cancelled future runs nothing.
                SettableFuture<Object> completion = (SettableFuture<Object>) this.first;
                try {
                    if (!completion.isCancelled()) {
                        ((Runnable) this.second).run();
                        // set is reached only if second returned normally. If the future is
                        // cancelled between the check and this call, set has no effect, because a
                        // SettableFuture keeps only its first completion.
                        completion.set(this.third);
                    }
                } catch (Throwable t) {
                    completion.setException(t);
                }
                return;
            case 5:
                // The listener of an async transform: once the input future is done, the output
                // follows the future that third makes of its result, or its cancellation or failure.
                SettableFuture<Object> output = (SettableFuture<Object>) this.second;
                try {
                    // Futures.getDone requires first to be done already. It rethrows a
                    // cancellation as CancellationException and a failure as ExecutionException,
                    // and the catches below map these onto output. On success, setFuture makes
                    // output follow the future that the function returned.
                    output.setFuture(((AsyncFunction<Object, Object>) this.third).apply(Futures.getDone((ListenableFuture<Object>) this.first)));
                } catch (CancellationException e) {
                    output.cancel(false);
                } catch (ExecutionException e) {
                    // The cause is unwrapped so output fails with the original error; when the
                    // cause is null, the ExecutionException itself is used.
                    output.setException(e.getCause() == null ? e : e.getCause());
                } catch (Throwable t) {
                    output.setException(t);
                }
                return;
            // Modes 6 to 8 forward one media3 event to a single listener. Mode 6 reports a new
            // audio input format with its decoder reuse evaluation, while modes 7 and 8 take the
            // window index and media period id from the dispatcher held in first.
            case 6:
                ((AudioRendererEventListener.EventDispatcher) this.first).inputFormatChanged(
                        (Format) this.second, (DecoderReuseEvaluation) this.third);
                return;
            case 7:
                DrmSessionEventListener.EventDispatcher drmDispatcher = (DrmSessionEventListener.EventDispatcher) this.first;
                ((DrmSessionEventListener) this.second).onDrmSessionManagerError(drmDispatcher.windowIndex,
                        drmDispatcher.mediaPeriodId, (Exception) this.third);
                return;
            case 8:
                MediaSourceEventListener.EventDispatcher sourceDispatcher = (MediaSourceEventListener.EventDispatcher) this.first;
                ((MediaSourceEventListener) this.second).onDownstreamFormatChanged(sourceDispatcher.windowIndex,
                        sourceDispatcher.mediaPeriodId, (MediaLoadData) this.third);
                return;
            // Modes 9 to 11 pass the three fields unchanged to the static methods of the classes
            // named in the casts.
            case 9:
                AFb1rSDK.c((AFb1rSDK) this.first, (Context) this.second, (Intent) this.third);
                return;
            case 10:
                AFd1iSDK.a((AFd1iSDK) this.first, (Throwable) this.second, (String) this.third);
                return;
            case 11:
                AFj1uSDK.c((AFj1uSDK) this.first, (AFi1eSDK) this.second, (Runnable) this.third);
                return;
            case 12:
                AnalyticsHolder holder = (AnalyticsHolder) this.first;
                TrackSource source = (TrackSource) this.second;
                TrackEntry selectedTrack = (TrackEntry) this.third;
                TrackList tracks = source.tracks();
                AnalyticsCollector collector = (AnalyticsCollector) holder.analytics;
                PendingResult player = collector.pendingResult;
                PeriodInfo periodInfo = collector.periodInfo;
                periodInfo.tracks = TrackUtils.copyOf(tracks);
                // With an empty track list, firstTrack and selectedTrack keep whatever values they
                // had before, and only tracks is replaced.
                if (!tracks.isEmpty()) {
                    periodInfo.firstTrack = (TrackEntry) tracks.get(0);
                    periodInfo.selectedTrack = selectedTrack;
                }
                // The period is created only on a call where it is still null; later calls keep it
                // and only run update against the player's current timeline.
                if (periodInfo.period == null) {
                    periodInfo.period = PeriodInfo.create(player, periodInfo.tracks, periodInfo.firstTrack, periodInfo.id);
                }
                periodInfo.update(player.getCurrentTimeline());
                return;
            // Mode 13 stamps an audio format change with a freshly generated event time, wraps it
            // with kind 0, and sends it to listeners under id 1009. Mode 16 is the video
            // counterpart, using kind 1 and id 1017.
            case 13:
                ConfigBuilder provider = (ConfigBuilder) this.first;
                Format audioFormat = (Format) this.second;
                DecoderReuseEvaluation audioEvaluation = (DecoderReuseEvaluation) this.third;
                ExoPlayerImpl currentPlayer2 = ((PlayerHolder) provider.holder).player;
                AnalyticsCollector collector2 = (AnalyticsCollector) currentPlayer2.analytics;
                EventTime eventTime = collector2.generateEventTime();
                AnalyticsEvent eventWithMeta = new AnalyticsEvent(eventTime, audioFormat, audioEvaluation, 0);
                collector2.sendToListeners(eventTime, 1009, eventWithMeta);
                return;
            // Modes 14 and 15 take two values from the event object in first and pass them,
            // together with third, to the listener in second.
            case 14:
                ErrorEvent errorEvent = (ErrorEvent) this.first;
                ErrorListener errorListener = (ErrorListener) this.second;
                Exception exception = (Exception) this.third;
                errorListener.onError(errorEvent.firstValue, errorEvent.secondValue, exception);
                return;
            case 15:
                LoadEvent loadEvent = (LoadEvent) this.first;
                LoadEventListener loadListener = (LoadEventListener) this.second;
                MediaLoadData loadInfo = (MediaLoadData) this.third;
                loadListener.onLoad(loadEvent.firstValue, loadEvent.secondValue, loadInfo);
                return;
            case 16:
                EventReporter parser = (EventReporter) this.first;
                Format videoFormat = (Format) this.second;
                DecoderReuseEvaluation videoEvaluation = (DecoderReuseEvaluation) this.third;
                ExoPlayerImpl currentPlayer3 = ((PlayerHolder) parser.holder).player;
                // Unlike the audio path, the video path stores the format on the player before the
                // event is built, so listeners run after pendingSource has changed.
                currentPlayer3.pendingSource = videoFormat;
                AnalyticsCollector collector3 = (AnalyticsCollector) currentPlayer3.analytics;
                EventTime eventTime2 = collector3.generateEventTime();
                AnalyticsEvent eventWithMeta2 = new AnalyticsEvent(eventTime2, videoFormat, videoEvaluation, 1);
                collector3.sendToListeners(eventTime2, 1017, eventWithMeta2);
                return;
            case 17:
                CrashlyticsCore crashlyticsCore = (CrashlyticsCore) this.first;
                Throwable throwable = (Throwable) this.second;
                Map eventKeys = (Map) this.third;
                CrashlyticsController controller = crashlyticsCore.sessionManager;
                // The thread and time are captured when this runnable executes, so they describe
                // the executing thread, not the place where the throwable was raised.
                Thread thread = Thread.currentThread();
                long currentTimeMillis = System.currentTimeMillis();
                SessionState session = controller.currentSession;
                // A non-fatal is written only when there is no session state or its finished flag
                // is still false. Once a session is finished, the event is dropped with no log.
                if (session == null || !session.finished.get()) {
                    // Integer division drops the sub-second part; for example, 12,345 ms gives 12
                    // s.
                    long timestampSeconds = currentTimeMillis / 1000L;
                    String sessionId = controller.currentSessionId();
                    // Without a session id there is nowhere to file the event, so a warning is
                    // logged and the event is discarded.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                        return;
                    }
                    NonFatalEvent nonFatalEvent = new NonFatalEvent(sessionId, timestampSeconds, eventKeys);
                    RuntimePermission runtimePermissionsHandler = controller.runtimePermissions;
                    String message = "Persisting non-fatal event for session ".concat(sessionId);
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", message, null);
                    }
                    runtimePermissionsHandler.persistEvent(throwable, thread, "error", nonFatalEvent, false);
                    return;
                }
                return;
            case 18:
                EnhancedIntentService service = (EnhancedIntentService) this.first;
                Intent intent = (Intent) this.second;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.third;
                try {
                    service.handleIntent(intent);
                    return;
                } finally {
                    taskCompletionSource.setResult(null);
                }
            case 19:
                KeyHandler keyHandler = (KeyHandler) this.first;
                KeyData data = (KeyData) this.second;
                KeyEvent keyEvent = (KeyEvent) this.third;
                // Only the event time comes from keyEvent; the logical and physical keys come from data,
                // and the first argument is always false.
                keyHandler.dispatch(false, data.logicalKey, data.physicalKey, keyEvent.getEventTime());
                return;
            case 20:
                SignInRequest request = (SignInRequest) this.first;
                ResultCallback callback2 = (ResultCallback) this.second;
                Boolean refresh = (Boolean) this.third;
                // When no credential is stored, the callback is failed at once, and FirebaseAuth
                // is never touched.
                AuthUser credential = CredentialStore.load(request);
                if (credential == null) {
                    callback2.onFailure(FlowExtensionsKt.missingCredential());
                    return;
                }
                try {
                    // Unboxing a null third throws a NullPointerException, which the catch below
                    // reports as a failure like any other exception.
                    boolean value = refresh;
                    // Tasks.await blocks the running thread until the task completes and throws if
                    // called on the main thread. Its ExecutionException or InterruptedException
                    // reaches the catch below.
                    AuthResult authResult = (AuthResult) Tasks.await(FirebaseAuth.getInstance(
                            FirebaseApp.byId(((CredentialData) credential).appId)).h(credential, value));
                    callback2.onSuccess(Pipelines.toResult(authResult));
                    return;
                } catch (Exception error2) {
                    callback2.onFailure(FlowExtensionsKt.toFailure(error2));
                    return;
                }
            case 21:
                PluginRegistry registry = (PluginRegistry) this.first;
                FirebaseApp app = (FirebaseApp) this.second;
                TaskCompletionSource taskCompletionSource2 = (TaskCompletionSource) this.third;
                try {
                    // The builder's fields are filled first and then copied into a PluginInfo,
                    // with name, options and plugin constants each checked for null. A null in any
                    // of them, or a failed await, completes the task with an exception instead of
                    // a result.
                    BasicMessageChannel builder = new BasicMessageChannel();
                    app.checkNotDeleted();
                    builder.a = app.name;
                    app.checkNotDeleted();
                    builder.c = PluginRegistry.optionsToMap(app.options);
                    builder.b = app.isDataCollectionEnabled();
                    // Blocks until the constants task completes; the result is stored on the
                    // builder and is also kept in constants for the null check below.
                    Map constants = (Map) (builder.d = (Map<String, Object>) Tasks.await(
                            FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app)));
                    PluginInfo info = new PluginInfo();
                    String appName = (String) builder.a;
                    if (appName == null) {
                        throw new IllegalStateException("Nonnull field \"name\" is null.");
                    }
                    info.name = appName;
                    FirebaseOptions options = (FirebaseOptions) builder.c;
                    if (options == null) {
                        throw new IllegalStateException("Nonnull field \"options\" is null.");
                    }
                    info.options = options;
                    // Unlike the other three values, dataCollectionEnabled is copied without a
                    // null check.
                    info.dataCollectionEnabled = (Boolean) builder.b;
                    Map pluginConstants = constants;
                    if (pluginConstants == null) {
                        throw new IllegalStateException("Nonnull field \"pluginConstants\" is null.");
                    }
                    info.pluginConstants = pluginConstants;
                    taskCompletionSource2.setResult(info);
                    return;
                } catch (Exception e) {
                    taskCompletionSource2.setException(e);
                    return;
                }
            case 22:
                FirebaseInstanceHandler instanceHandler = (FirebaseInstanceHandler) this.first;
                TaskCompletionSource taskCompletionSource3 = (TaskCompletionSource) this.second;
                FirebaseApp firebaseApp = (FirebaseApp) this.third;
                // Building the result inside try means an exception from the InstanceResult
                // constructor fails the task instead of escaping run().
                try {
                    taskCompletionSource3.setResult(new InstanceResult(instanceHandler, firebaseApp));
                    return;
                } catch (Exception e2) {
                    taskCompletionSource3.setException(e2);
                    return;
                }
            case 23:
                MessagingHandler userHandler = (MessagingHandler) this.first;
                Map request2 = (Map) this.second;
                TaskCompletionSource taskCompletionSource4 = (TaskCompletionSource) this.third;
                try {
                    FirebaseMessaging inst = FirebaseMessaging.getInstance();
                    // A request without an "enabled" entry fails requireNonNull, and a non-Boolean
                    // value fails the cast. Both end in setException below, before auto-init is
                    // changed.
                    Object enabled = request2.get("enabled");
                    Objects.requireNonNull(enabled);
                    inst.setAutoInitEnabled((Boolean) enabled);
                    taskCompletionSource4.setResult(new InstanceResult(userHandler, inst));
                    return;
                } catch (Exception e3) {
                    taskCompletionSource4.setException(e3);
                    return;
                }
            case 24:
                CallWrapper wrapper = (CallWrapper) this.first;
                Callback callback3 = (Callback) this.second;
                Response response = (Response) this.third;
                Call call = (Call) wrapper.call;
                // A call cancelled after its response arrived is reported as a failure with an
                // IOException, so the callback never receives a response for a cancelled call.
                if (call.isCanceled()) {
                    callback3.onFailure(call, new IOException("Canceled"));
                    return;
                } else {
                    callback3.onResponse(call, response);
                    return;
                }
            // Every other mode value, including negative ones and those above 24, reports third as
            // the failure of the wrapped call.
            default:
                CallWrapper failedWrapper = (CallWrapper) this.first;
                Callback failedCallback = (Callback) this.second;
                Throwable failure = (Throwable) this.third;
                failedCallback.onFailure((Call) failedWrapper.call, failure);
                return;
        }
    }
}
