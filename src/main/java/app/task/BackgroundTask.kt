/*
 * Runs one of many unrelated background jobs on whatever thread executes it, picking the job by
 * the integer kind and reading its three untyped objects as that job expects. Several jobs pass
 * their results on instead of returning them: kind 2 posts a kind-1 task to a Handler, the worker
 * cases fill futures or call WorkerWrapper.finish, and the HTTP case reports through a listener.
 * The HTTP case shares cookie strings through HttpConstants, so a response tagged "API1" or
 * "Gettype" must come before the requests that send those cookies. Jobs that block, such as waits
 * on futures, network calls and the report delay sleep, expect a background thread.
 */
package app.task

import a6.GeetestListener
import a6.GeetestRequest
import a6.ParseResult
import a6.RequestParams
import a6.RequestToken
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.core.provider.FontsContractCompat
import androidx.core.util.Consumer
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase
import androidx.work.impl.utils.futures.SettableFuture
import com.google.android.gms.common.api.internal.LifecycleCallback
import com.google.android.gms.common.api.internal.LifecycleFragmentImpl
import com.google.android.gms.common.api.internal.SupportLifecycleFragmentImpl
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import ac.ReportSender
import app.http.ApiClient
import app.http.ByteArrayRequestBody
import app.http.GeetestUtils
import app.http.HttpConstants
import ea.EventBinder
import i5.ImageTransfer
import i9.CompletionExecutors
import i9.CountDownListener
import i9.IntentHolder
import i9.MessengerClient
import i9.MessengerRequest
import j5.FontRegistry
import image.transform.ImageResultHandler
import l5.DecodeException
import app.imagepicker.MethodCall
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.readBomAsCharset
import org.json.JSONObject
import s2.CompletionListener
import s2.WorkerWrapper
import s2.ProcessorHost
import tb.CrashReport
import vc.TypefaceHolder
import z2.WorkerRegistry
import java.io.PrintWriter
import java.io.StringWriter
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/**
 * A single Runnable that dispatches on kind. The meaning and type of associated,
 * payload and extra depend entirely on which case runs, so each case casts them to the
 * types it expects.
 */
class BackgroundTask : Runnable {
    /**
     * Selects the branch in run. Kinds 0 through 13 have their own cases, and every other value
     * falls into the crash report branch, including the 14 set by the ReportSender constructor. It
     * is a var, so it can still change before run is called.
     */
    @JvmField
    var kind: Int

    /**
     * associated, payload and extra are fixed at construction. If one has the wrong type for the
     * chosen kind, the error only shows up in run, as a ClassCastException from that case's cast.
     */
    @JvmField
    val associated: Any?

    @JvmField
    val payload: Any?

    @JvmField
    val extra: Any?

    @Suppress("KotlinConstantConditions")
    override fun run()  {
        when (kind) {
            // Delivers a retrieved Typeface to the holder's font request callback. A null callback
            // makes this a no-op.
            0->{
                val holder = payload as TypefaceHolder
                val typeface = extra as Typeface
                val callback = holder.callback as FontsContractCompat.FontRequestCallback?
                callback?.onTypefaceRetrieved(typeface)
            }
            // Hands extra to the Consumer in payload. Kind 2 posts this case to a Handler to
            // deliver its result.
            1->{
                @Suppress("UNCHECKED_CAST")
                (payload as Consumer<Any?>).accept(extra)
            }
            // Runs the Callable in payload on the current thread, then posts the result to the
            // Handler in associated, so the Consumer in extra runs on that Handler's thread.
            2->{
                // Stays null when the Callable throws, so the Consumer gets null both for a null
                // result and for a failure.
                var result: Any? = null
                try {
                    val callable = payload as Callable<*>
                    result = callable.call()
                } catch (ex: Exception) {

                }
                // The follow-up task uses the four-argument constructor: this becomes associated,
                // consumer becomes payload and result becomes extra, which is the layout kind 1
                // reads.
                val consumer = extra as Consumer<*>
                (associated as Handler).post(BackgroundTask(this,consumer,result,kind=1))
            }
            // Waits for the future in associated, then reports its Boolean to the listener along
            // with the work spec id in extra.
            3 -> {
                val future = associated as Future<*>
                val listener = payload as CompletionListener
                val workSpecId = extra as String?
                var needsReschedule = true
                // If get is interrupted or the future failed, needsReschedule keeps its default of
                // true, so the listener is told to reschedule.
                try {
                    needsReschedule = future.get() as Boolean
                } catch (ignored: InterruptedException) {

                } catch (ignored: ExecutionException) {
                }
                // Reached after a successful get and after either caught exception.
                listener.onComplete(workSpecId, needsReschedule)
            }
            // Waits for the future in payload before starting the worker, then completes
            // resultFuture with the worker's outcome.
            4 ->  {
                val wrapper = associated as WorkerWrapper
                @Suppress("UNCHECKED_CAST")
                val resultFuture = extra as SettableFuture<Any?>
                // Catching Throwable means a failure in the wait, in doWork or in logging
                // completes resultFuture exceptionally instead of leaving it unset.
                try {
                    (payload as Future<*>).get()
                    Logger.get().debug(WorkerWrapper.TAG, String.format("Starting work for %s", wrapper.workSpec.id))
                    // The outcome is kept on the wrapper as well as set on the future, so the
                    // wrapper still has it after this task ends.
                    wrapper.outcome = wrapper.worker.doWork()
                    resultFuture.set(wrapper.outcome)
                } catch (e: Throwable) {
                    resultFuture.setException(e)
                }
            }
            // Reads the worker's result from the future in payload and records it on the wrapper.
            // Cancellations and failures are logged with the name in extra.
            5->{
                val wrapper = associated as WorkerWrapper
                try {
                    // A null result is not stored. It is only logged as a failure, and
                    // wrapper.workerResult stays as it was.
                    val workerResult = (payload as Future<*>).get() as ListenableWorker.Result?
                    workerResult?.let{
                        Logger.get().debug(
                            WorkerWrapper.TAG,
                            String.format("%s returned a %s result.", wrapper.workSpec.id, workerResult)
                        )
                        wrapper.workerResult = workerResult
                    }?: Logger.get().error(
                        WorkerWrapper.TAG,
                        String.format("%s returned a null result. Treating it as a failure.", wrapper.workSpec.id)
                    )
                } catch (exception: CancellationException) {
                    // Cancellation is logged at info level, while interruption and execution
                    // failures are logged as errors. None of them is rethrown.
                    Logger.get().info(
                        WorkerWrapper.TAG,
                        String.format("%s was cancelled", extra as String?),
                        exception
                    )
                } catch (exception: InterruptedException) {
                    Logger.get().error(
                        WorkerWrapper.TAG,
                        String.format("%s failed because it threw an exception/error", extra as String?),
                        exception
                    )
                } catch (exception: ExecutionException) {
                    Logger.get().error(
                        WorkerWrapper.TAG,
                        String.format("%s failed because it threw an exception/error", extra as String?),
                        exception
                    )
                } finally {
                    // Runs after every outcome, including the caught exceptions, so the wrapper's
                    // finishing step is never skipped.
                    wrapper.finish()
                }
            }
            // Looks up the work spec whose id is in extra and registers it with the WorkerRegistry
            // only when it has constraints. A missing spec, or one without constraints, is
            // ignored.
            6->{
                val workSpec = (payload as WorkDatabase).workSpecDao().getWorkSpec(extra as String)
                workSpec?.takeIf { it.hasConstraints() }?.let{
                    val registry=associated as WorkerRegistry
                    val lock= registry.lock
                    // The map, the list and the notifier update happen under one lock. The
                    // notifier is therefore given the list with the new spec already in it, and
                    // other code that takes registry.lock never sees the map and list out of step.
                    synchronized(lock){
                        registry.workMap[extra as String] =it
                        registry.workList.add(it)
                        registry.notifier.update(registry.workList)
                    }
                }
            }
            // Attaches the StartStopToken in associated, under the id string in extra, through the
            // processor host's handle.
            7->{
                (payload as ProcessorHost).handle.attach(associated as StartStopToken,extra as String)
            }
            // Answers one image method call by dispatching on its method name and reporting
            // through the ImageResultHandler in associated.
            8 -> {
                val call = payload as MethodCall
                val result = associated as ImageResultHandler
                try {
                    when (call.method) {
                        "getCachePath" -> {
                            // The safe calls deliver null when the transfer has no context or the
                            // context has no cache directory.
                            result.deliver((extra as ImageTransfer).context?.cacheDir?.absolutePath)
                        }
                        "memoryToMemory" -> {
                            // The boolean picks the output: true for the two "...ToMemory" methods
                            // and false for the "...ToFile" ones. Memory and file sources go
                            // through the same transfer call.
                            ImageTransfer.transfer(extra as ImageTransfer,call , result, true)
                        }
                        "memoryToFile" -> {
                            ImageTransfer.transfer(extra as ImageTransfer,call, result, false)
                        }
                        "fileToFile" -> {
                            ImageTransfer.transfer(extra as ImageTransfer,call , result, false)
                        }
                        "fileToMemory" -> {
                            ImageTransfer.transfer(extra as ImageTransfer,call , result, true)
                        }
                        "mergeToMemory" -> {
                            // Merges follow the same boolean rule as transfers: true returns the
                            // result in memory, false writes it to a file.
                            ImageTransfer.merge(extra as ImageTransfer,call, result, true)
                        }
                        "mergeToFile" -> {
                            ImageTransfer.merge(extra as ImageTransfer,call, result, false)
                        }
                        "registerFont" -> {
                            // A missing "path" argument makes !! throw a NullPointerException,
                            // which the general catch below reports as a stack trace.
                            val path=(call.argument<String>("path"))!!
                            val registered=FontRegistry.register(path)
                            result.deliver(registered)
                        }
                        else -> {
                            // Unknown method names are answered as not implemented rather than as
                            // errors.
                            result.notImplemented()
                        }
                    }
                } catch (e: DecodeException) {
                    // DecodeException is caught before the general Exception, so decoding failures
                    // get this fixed message instead of a stack trace.
                    result.resultOnMainThread("Decode bitmap error.", null, null)
                } catch (e: Exception) {
                    // The stack trace is printed into an in-memory writer so its text can be sent
                    // back as the error message. use closes the writer after the result is sent.
                    val sw = StringWriter()
                    val pw = PrintWriter(sw)
                    pw.use {  
                        e.printStackTrace(it)
                        val trace = sw.buffer.toString()
                        result.resultOnMainThread(trace, "", null)
                    }
                }

            }
            // Performs one blocking HTTP request described by the GeetestRequest in payload. It
            // parses the JSON reply into the request's code, message and data, then passes them to
            // the optional listener in extra, unless the RequestToken in associated was cancelled.
            9-> {
                val token = associated as RequestToken
                val geetestRequest = payload as GeetestRequest
                val listener = extra as GeetestListener?
                //---start---
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Rejecting the main thread up front keeps the blocking network call below off
                    // the UI thread.
                    throw RuntimeException("This thread(ui) forbids invoke.")
                }

                //result record info
                var responseText = ""

                //log operate
                GeetestUtils.logInfo("ad", geetestRequest.tag + " REQUEST START")
                GeetestUtils.logInfo("ad", geetestRequest.tag + " REQUEST URL: " + geetestRequest.url)
                System.currentTimeMillis()

                val context=geetestRequest.context
                try {
                    val info: Array<NetworkInfo> = (context.applicationContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                        .allNetworkInfo
                    info.forEach {
                        if(it.state === NetworkInfo.State.CONNECTED){
                            return@forEach
                        }
                    }
                } catch (ignored: Exception) {

                }

                // The body bytes come from the request's JSON. With base64Encode set they are
                // Base64 with NO_WRAP; otherwise they are the plain string's UTF-8 bytes. With no
                // JSON, or an empty one, the body is null. For example, a null JSON with
                // base64Encode set makes bodyString!! throw; the inner catch yields null, and the
                // empty-string check then returns null.
                geetestRequest.body = run processBody@{
                    var bodyString:String? = null
                    try {
                        val json = geetestRequest.buildJsonBody()
                        if (json != null) {
                            bodyString=json.toString()
                        }
                        GeetestUtils.logDebug("ac", geetestRequest.tag + " request body: " + bodyString)
                        if (geetestRequest.base64Encode) {
                            val encoded: ByteArray? = try {
                                Base64.encode(bodyString!!.toByteArray(), Base64.NO_WRAP)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                GeetestUtils.logInfo("ac", e.toString())
                                null
                            }
                            if (encoded != null) {
                                return@processBody encoded
                            }
                        }
                        if (!TextUtils.isEmpty(bodyString)) {
                            return@processBody bodyString!!.toByteArray()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return@processBody null
                }
                //task cancel
                if (token.cancelled) {
                    // Cancellation is checked after building the body and again after the
                    // response, so a cancelled request never reaches the listener.
                    GeetestUtils.logInfo("ac", "request cancel")
                    return
                }

                //---request---
                val request = geetestRequest as RequestParams
                val method=request.method
                // Only method 0 is sent as POST. For any other value no method is set on the
                // builder, so OkHttp's default GET is used and the body bytes are not attached.
                val isPost =  method== 0
                val headerMap: MutableMap<String, String> = HashMap()
                when(method){
                    0->{
                        headerMap["Content-Type"] = "application/x-www-form-urlencoded"
                        headerMap["Accept-Encoding"] = "gzip"
                        headerMap["Content-Encoding"] = "gzip"
                        val hostInfo = request.hostInfo
                        if (hostInfo != null) {
                            headerMap["Host"] = hostInfo.hostname as String
                        }

                        var bodyBytes2 = request.body
                        if (bodyBytes2 == null) {
                            // A null body counts as zero bytes, so Content-Length is "0" rather
                            // than missing. A 42-byte body gives "42".
                            bodyBytes2 = ByteArray(0)
                        }
                        headerMap["Content-Length"] =
                            bodyBytes2.size.toString()
                    }
                    else->{
                        // The non-POST branch sends only Content-Type, an optional Host and
                        // Content-Length, without the gzip headers used for POST.
                        headerMap["Content-Type"] = "application/x-www-form-urlencoded"
                        val host= request.hostInfo?.hostname
                        host?.let{
                            headerMap["Host"] = it
                        }
                        var bodyBytes2 = request.body
                        if (bodyBytes2 == null) {
                            bodyBytes2 = ByteArray(0)
                        }
                        headerMap["Content-Length"] =
                            bodyBytes2.size.toString()
                    }
                }

                val method_ = geetestRequest.tag
                val requestUrl = geetestRequest.url
                val builder = Request.Builder()
                // These use header, which replaces any earlier value for the same name. The Cookie
                // below uses addHeader instead.
                if (headerMap.size > 0) {
                    for ((key, value) in headerMap.entries) {
                        builder.header(key, value)
                    }
                }
                // attach the stored cookie for this request type
                var exception: Exception? = null
                try {
                    // "Ajax" and "GetCoder" requests send the session cookie saved from a
                    // "Gettype" response. "API2Coder" sends the one saved from an "API1" response.
                    // Other tags send no Cookie.
                    if (TextUtils.equals(method_, "Ajax") || TextUtils.equals(
                            method_,
                            "GetCoder"
                        )
                    ) {
                        val sessionCookie = HttpConstants.sessionToken
                        if (!TextUtils.isEmpty(sessionCookie)) {
                            // Only the part before the first ';' is sent, so "sid=abc; Path=/"
                            // becomes "sid=abc". A stored value with no ';' makes indexOf return
                            // -1 and substring throw; the catch below then turns that into a
                            // skipped request.
                            builder.addHeader(
                                "Cookie",
                                sessionCookie!!.substring(0, sessionCookie.indexOf(";"))
                            )
                        }
                    } else if (TextUtils.equals(method_, "API2Coder")
                    ) {
                        val langCookie = HttpConstants.lang
                        if (!TextUtils.isEmpty(langCookie)) {
                            val index = langCookie!!.indexOf(";")
                            builder.addHeader("Cookie", langCookie.substring(0, index))
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // A non-null exception here skips the network call entirely and becomes an
                    // error response text.
                    exception = e
                }

                if (exception === null) {
                    if (isPost) {
                        builder.method(
                            "POST",
                            ByteArrayRequestBody(geetestRequest.body)
                        )
                    }

                    builder.url(requestUrl)
                    val lastRequest: Request = builder.build()
                    //header print
                    for (p in 0 until lastRequest.headers.size) {
                        val headerName = lastRequest.headers.name(p)
                        // Cookie values are masked as "***" in the header log. Other headers are
                        // logged as they are.
                        val headerValue = if ("Cookie".equals(headerName, ignoreCase = true)) "***" else lastRequest.headers.value(p)
                        GeetestUtils.logInfo(
                            "n",
                            "$method_ Header key: $headerName value: $headerValue"
                        )
                    }

                    try {
                        // execute blocks this thread until the response arrives or an I/O failure
                        // occurs. The catch below turns such a failure into an error text.
                        val response = ApiClient.client.newCall(lastRequest).execute()
                        val status = response.code
                        // The saved Set-Cookie values are what later "API2Coder" and
                        // "Ajax"/"GetCoder" requests send, so request order matters. A response
                        // without Set-Cookie stores null, and no Cookie is sent afterwards.
                        when(method_){
                            "API1"->{
                                HttpConstants.lang =
                                    response.header("Set-Cookie")
                            }
                            "Gettype"->{
                                HttpConstants.sessionToken =
                                     response.header("Set-Cookie")
                            }
                        }

                        // Records the URL of the most recent request, whatever its status.
                        HttpConstants.appId = requestUrl
                        GeetestUtils.logInfo("n", "$method_ responseCode:$status")
                        // Only status 200 reads the body. Any other code becomes an error text
                        // with the URL and code, such as "GT3_Error_Info: url: <url>
                        // responseCode404", with no space before the number.
                        if (status == 200) {
                            val responseBody = response.body
                            val source = responseBody!!.source()
                            source.use {
                                // The charset from Content-Type is used when present, and UTF-8
                                // otherwise.
                                var charset = responseBody.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
                                // a byte order mark overrides the declared charset
                                charset = source.readBomAsCharset(charset)
                                responseText = source.readString(charset)
                            }
                        } else {
                            GeetestUtils.logInfo("n", "url: $requestUrl responseCode$status")
                            responseText = "GT3_Error_Info: url: $requestUrl responseCode$status"
                            // Closed here because the body is not read on this path.
                            response.close()
                        }
                    } catch (e: Exception) {
                        GeetestUtils.logInfo("n", "request error:$e")
                        responseText = "GT3_Error_Info: request error:$e"
                    }
                } else {
                    GeetestUtils.logInfo(
                        "n",
                        "request error, cookie was changed:$exception"
                    )
                    // Error texts carry the "GT3_Error_Info: " prefix so the parsing step below
                    // can tell them apart from a real response body.
                    responseText = "GT3_Error_Info: request error:$exception"
                }

                GeetestUtils.logInfo("ad", geetestRequest.tag + "REQUEST END")

                if (token.cancelled) {
                    GeetestUtils.logInfo("ac", "request cancel")
                    return
                }
                val info=responseText

                //analysis
                if (TextUtils.isEmpty(info)) {
                    // -2 marks every failure in this parsing step: an empty text, an error text,
                    // unparseable JSON or a reply rejected by parseResponse.
                    geetestRequest.code = -2
                    geetestRequest.message = "response null!"
                    GeetestUtils.logInfo("ac", geetestRequest.tag + " parse error: response null!")
                } else if (info.startsWith("GT3_Error_Info: ")) {
                    // replace removes every occurrence of the prefix, not only the leading one.
                    val errorMessage = info.replace("GT3_Error_Info: ", "")
                    geetestRequest.code = -2
                    geetestRequest.message = errorMessage
                    GeetestUtils.logInfo("ac", geetestRequest.tag + " parse error: response null!")
                } else {
                    GeetestUtils.logDebug("ac", geetestRequest.tag + " response body: " + info)
                    // Every '(' and ')' is removed wherever it appears. A wrapped body such as
                    // ({"result":1}) becomes {"result":1}, and parentheses inside JSON string
                    // values are removed too.
                    val result: String = info.replace("(", "").replace(")", "")

                    // Reached when the body held nothing but parentheses, such as "()".
                    if (TextUtils.isEmpty(result)) {
                        val message = "decrypt error: " + result
                        geetestRequest.code = -2
                        geetestRequest.message = message
                    } else {
                        GeetestUtils.logDebug("ac", geetestRequest.tag + " parsed response body: " + result)

                        //start analysis
                        try {
                            val root = JSONObject(result)
                            // A missing or non-numeric "result" field gives 0. That value becomes
                            // the code only when parseResponse accepts the reply.
                            val resultCode = root.optInt("result", 0)
                            val resultPair = ParseResult(null, null)
                            // parseResponse fills resultPair and decides success. On false, its
                            // message is kept but the code is forced to -2, and data is left
                            // unchanged.
                            if (geetestRequest.parseResponse(resultPair, root)) {
                                val message=resultPair.message as String?
                                val resultData=resultPair.data
                                geetestRequest.code = resultCode
                                geetestRequest.message= message
                                geetestRequest.data = resultData
                            } else {
                                val message=resultPair.message as String?
                                geetestRequest.code = -2
                                geetestRequest.message = message
                            }
                        } catch (e: Exception) {
                            // Any JSON error lands here, and the message includes the stripped
                            // text.
                            e.printStackTrace()
                            val message = "parse json error：$result Exception: $e"
                            geetestRequest.code = -2
                            geetestRequest.message = message
                            GeetestUtils.logInfo("ac", geetestRequest.tag + " parse error: " + e.toString())
                        }
                    }
                }
                // The listener gets the code, message and data set above. An exception it throws
                // is printed and swallowed, so it does not escape run.
                if (listener != null) {
                    try {
                        listener.onResult(geetestRequest.code, geetestRequest.message, geetestRequest.data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
            // When the intent in extra carries a message id, sends an acknowledgement through
            // MessengerClient, then counts down the latch in associated once the send task
            // completes. Without an id, an already completed task counts the latch down at once.
            10 -> {
                val latch = associated as CountDownLatch
                val intentHolder = extra as IntentHolder
                val task: Task<Any?>
                // "google.message_id" takes precedence and "message_id" is the fallback. The
                // bundle below repeats the same lookup.
                if (!TextUtils.isEmpty(

                        intentHolder.intent.getStringExtra("google.message_id")
                            ?: intentHolder.intent.getStringExtra("message_id")
                    )
                ) {
                    val messageData=Bundle()
                    messageData.putString(
                        "google.message_id",
                        intentHolder.intent.getStringExtra("google.message_id")
                            ?: intentHolder.intent.getStringExtra("message_id")
                    )
                    // The product id is copied only if present, so a missing extra is not sent as
                    // 0.
                    if (intentHolder.intent.hasExtra("google.product_id")) {
                        messageData.putInt(
                            "google.product_id",
                            intentHolder.intent.getIntExtra("google.product_id", 0)
                        )
                    }
                    messageData.putBoolean("supports_message_handled", true)
                    val instance =
                        MessengerClient.getInstance(payload as Context)
                    // The id is read and incremented under the instance's monitor, so concurrent
                    // sends get distinct request ids. The value before the increment is the one
                    // used.
                    val i = synchronized(instance) {
                        instance.nextRequestId++
                    }
                    task=instance.send(MessengerRequest(i, 2, messageData, 0))

                } else {
                    task=Tasks.forResult(null)
                }
                // The listener runs directly on the completing thread and counts down latch.
                task.addOnCompleteListener(CompletionExecutors.DIRECT,CountDownListener(latch,0))

            }
            // Replays lifecycle callbacks on the LifecycleCallback in payload to catch up with the
            // fragment's current state. onCreate gets the saved-state bundle under the key in
            // extra. The thresholds are checked in order, so state 3 gives onCreate, onStart and
            // onResume, and state 5 gives all five calls, ending with onDestroy.
            11->{
                val fragment=associated as LifecycleFragmentImpl
                val state=fragment.lifecycleState
                val callback=payload
                // State 0 runs none of the callbacks. A missing savedState passes null to
                // onCreate.
                if(state>0){
                    (callback as LifecycleCallback).onCreate(fragment.savedState?.getBundle(extra as String?))
                }
                // These checks read lifecycleState again instead of the copy taken above, so they
                // see any change a callback made.
                if(fragment.lifecycleState>=2){
                    (callback as LifecycleCallback).onStart()
                }
                if(fragment.lifecycleState>=3){
                    (callback as LifecycleCallback).onResume()
                }
                if(fragment.lifecycleState>=4){
                    (callback as LifecycleCallback).onStop()
                }
                if(fragment.lifecycleState>=5){
                    (callback as LifecycleCallback).onDestroy()
                }
            }
            // Same replay as kind 11, for the support-library fragment. The thresholds add up: 1
            // onCreate, 2 onStart, 3 onResume, 4 onStop, 5 onDestroy.
            12 -> {
                val fragment = associated as SupportLifecycleFragmentImpl
                val state = fragment.lifecycleState
                val callback = payload
                if (state > 0) {
                    (callback as LifecycleCallback).onCreate(fragment.savedState?.getBundle(extra as String?))
                }
                if (fragment.lifecycleState >= 2) {
                    (callback as LifecycleCallback).onStart()
                }
                if (fragment.lifecycleState >= 3) {
                    (callback as LifecycleCallback).onResume()
                }
                if (fragment.lifecycleState >= 4) {
                    (callback as LifecycleCallback).onStop()
                }
                if (fragment.lifecycleState >= 5) {
                    (callback as LifecycleCallback).onDestroy()
                }
            }
            13->{
                // With a null View nothing is checked. Otherwise an associated that is not an
                // EventBinder throws a ClassCastException.
                if (extra as View? != null) {
                    // only requires the binder to be present
                    associated as EventBinder
                }
            }
            else -> {
                // Hands the crash report to the ReportSender together with the completion source
                // in extra and resets the sender's recursive call counter. It then sleeps this
                // thread for a backoff delay.
                val sender = associated as ReportSender
                val  report=payload as CrashReport
                sender.enqueue(report,extra as TaskCompletionSource<Any?>)
                (sender.recursiveCallCounter.count as AtomicInteger).set(0)
                // The delay in milliseconds is 60000 / interval, times base raised to the backoff
                // exponent. For example, interval 1, base 2 and exponent 3 give 60000 × 8 = 480000
                // ms, logged as "480.00 s".
                val delayMilliseconds=60000.0/sender.interval
                val delay=delayMilliseconds* Math.pow(sender.base.toDouble(), sender.backoffExponent().toDouble())
                // Capped at 3,600,000 ms, one hour, however large the exponent grows.
                val delayBound= minOf(delay,(3_600*1_000).toDouble())
                // This only decides whether the delay is logged.
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", "Delay for: " + String.format(
                        Locale.US,
                        "%.2f",
                        (delayBound / 1000.0)
                    ) + " s for report: " + report.fileName, null
                    )
                }
                try {
                    // An interruption ends the wait early and is swallowed, so run returns
                    // normally.
                    Thread.sleep(delayBound.toLong())
                } catch (ignored: InterruptedException) {
                }
            }
        }
    }
    /**
     * Stores the objects in the layout every case in run reads: associated, payload, extra, then
     * kind. Kind 2 builds its follow-up task with this form.
     */
    constructor(  associated: Any?,payload: Any?,  extra: Any?, kind:Int)  {
        this.associated =associated
        this.payload =payload
        this.extra=extra
        this.kind=kind

    }
    // same as the four-argument form with the objects in a different order; the last value is not used
    constructor(payload: Any?, extra: Any?, associated: Any?, kind: Int, overloadTag: Int) {
        // The fields are assigned by name, so only the parameter order differs from the
        // four-argument form.
        this.kind = kind
        this.payload = payload
        this.extra = extra
        this.associated = associated
    }
    /**
     * 14 matches no case in run, so these tasks take the else branch, which enqueues the report
     * and applies the backoff delay.
     */
    constructor( a_: ReportSender,b_: CrashReport,cb_: TaskCompletionSource<Any?>) : this(a_,b_,cb_,14)
}
