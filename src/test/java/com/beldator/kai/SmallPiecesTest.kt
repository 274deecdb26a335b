/*
 * Groups Robolectric tests of small, separate components. Each test drives its component through
 * shadows: activities come from Robolectric controllers, activity results and sensor events are
 * injected through shadows, and the main looper is idled by hand. Background work that posts to
 * the main thread is awaited with a polling helper. Most tests build their own objects, apart from
 * the sensor collector singleton and the shared application context.
 */
package com.beldator.kai

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.LifecycleRegistry
import org.robolectric.RuntimeEnvironment
import app.di.ServiceProvider
import app.imagepicker.ExposedByteArrayStream
import app.imagepicker.StandardMessageCodec
import app.imagepicker.ActivityResultListener
import c4.Event
import com.netease.htprotect.poly.Reporter
import com.netease.htprotect.sensor.SensorCollector
import com.netease.htprotect.stream.sink.ByteBufferSink
import embedding.GeneratedPluginRegistrant.IMAGE_PICKER_CHANNEL
import fragments.TransitionFragment
import fragments.TransitionOperations
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import m2.WindowBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import scheduling.JobConfig
import scheduling.JobFlag
import scheduling.SchedulingConfig
import time.Clock
import transition.QueueOperation
import transition.ViewVisibility
import transport.Priority
import unnamed.concatWithCapacity
import unnamed.parseRenderMode
import unnamed.renderModeName
import unnamed.transparencyModeName
import view.operation.Matcher
import view.operation.ViewArgumentParser
import window.layout.WindowLayoutProvider

/** The activity binding and image picker, window layout, sensor telemetry, the sink, the DI factory and the view argument parser. */
@RunWith(RobolectricTestRunner::class)
class SmallPiecesTest {
    /**
     * Polls the condition, idling the main looper and sleeping 5 ms each round, because posted
     * main-thread work runs only when the looper is idled. After 10 seconds it returns without
     * failing, so the asserts that follow report what went wrong.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    @Test
    fun theBindingHandsThePickedImageToTheImagePickerUntilTheActivityEnds() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val codec = StandardMessageCodec()
        // The call is two codec values written back to back, the method name and then an empty
        // argument map. Only size() bytes of the raw buffer are wrapped, since the buffer can be
        // longer than what was written.
        val call = ExposedByteArrayStream().apply { codec.writeValue(this, "pickImage"); codec.writeValue(this, mapOf<String, Any?>()) }
        var answer: Any? = null
        // The reply handler skips the reply's first byte before decoding the value, which is the
        // returned path string.
        activity.engine.sendFromDart(IMAGE_PICKER_CHANNEL, ByteBuffer.wrap(call.rawBuffer, 0, call.size())) { answer = codec.readValue(it!!.position(1) as ByteBuffer) }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // The picker answered an ACTION_GET_CONTENT request for a result, so the test writes a
        // three-byte file and feeds back its file URI with RESULT_OK.
        val picked = File(activity.filesDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals(listOf<Byte>(1, 2, 3), File(answer as String).readBytes().toList())
        // The answer is a copy in the cache directory, named image_picker_ followed by the picked
        // file's name, holding the same bytes.
        assertEquals(File(activity.cacheDir, "image_picker_photo.png").path, answer)

        // After destroy, the listener set must be empty, no lifecycle observers may remain and the
        // channel must be gone from the messenger, so everything the binding added was removed.
        controller.destroy()
        assertTrue((activity.binding.e as Set<ActivityResultListener>).isEmpty())
        assertEquals(0, (activity.lifecycle as LifecycleRegistry).observerCount)
        assertFalse(IMAGE_PICKER_CHANNEL in activity.messenger.channels)
    }

    @Test
    fun theWindowLayoutFlowRegistersOnTheMainThreadAndUnregistersWhenCollected() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The fake backend records whether registration ran on the main looper and calls back at
        // once with "folded", so the flow has a first value immediately.
        val backend = object : WindowBackend {
            var callback: ((Any) -> Unit)? = null
            var onMain = false
            override fun registerLayoutChangeCallback(activity: Activity, callback: (Any) -> Unit) {
                onMain = Looper.myLooper() == Looper.getMainLooper()
                this.callback = callback
                callback("folded")
            }
            override fun unregisterLayoutChangeCallback(callback: (Any) -> Unit) { this.callback = null }
        }
        // The flow is collected on an IO thread. first() ends collection after one value, which
        // should unregister the callback.
        val layout = CoroutineScope(Dispatchers.IO).async { WindowLayoutProvider(WindowLayoutProvider(backend)).computeWindowLayout(activity).first() }
        // Both a value and an unregistered callback are awaited, because registration and removal
        // go through the main looper.
        idleUntil { layout.isCompleted && backend.callback == null }
        assertEquals("folded", layout.getCompleted())
        assertTrue(backend.onMain)
        assertNull(backend.callback)
    }

    @Test
    fun theSensorCollectorReportsItsRowsAndViewsWhenItsWindowIsFull() {
        val context = RuntimeEnvironment.getApplication()
        val sensors = shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        // The collector is a process-wide singleton that needs init with a context before
        // configuration. canStart is true once an accelerometer is present.
        val collector = SensorCollector.getInstance()
        collector.init(context)
        collector.setConfig(true, 60, 50, 50, 1, 3)
        assertTrue(collector.canStart())
        // The recorded view name later appears in the report's "md" array, with "mc" counting one
        // entry.
        collector.addEvent("app.HomeView")
        val event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(1f, 2f, 3f)).build()
        // Sends 51 events about 55 ms apart. The collector stops by itself, and its last report
        // holds 50 "acc" rows, each beginning with the three sensor values joined by commas.
        repeat(51) { sensors.sendSensorEventToListeners(event); Thread.sleep(55) }

        assertFalse(collector.isRunning)
        val report = JSONObject(Reporter.reports.last())
        assertEquals(50, report.getJSONArray("acc").length())
        assertTrue(report.getJSONArray("acc").getString(0).startsWith("1.0,2.0,3.0,"))
        assertEquals("app.HomeView", report.getJSONArray("md").getString(0))
        assertEquals(1, report.getInt("mc"))
    }

    @Test
    fun theSinkWritesIntoItsBufferAndAFullBufferIsAnIOException() {
        val buffer = ByteBuffer.allocate(4)
        val sink = ByteBufferSink(buffer)
        // Two of the four bytes are used, so a three-byte write cannot fit. It throws, and the
        // position stays at 2, so the failed write wrote nothing.
        sink.write(byteArrayOf(1, 2), 0, 2)
        val error = assertThrows(IOException::class.java) { sink.write(ByteBuffer.wrap(byteArrayOf(3, 4, 5))) }
        assertEquals("Insufficient space in output buffer for 3 bytes", error.message)
        assertEquals(2, buffer.position())
    }

    @Test
    fun theSchedulerConfigGivesEachPriorityItsJobConfigAndNeedsAClock() {
        val clock = object : Clock {}
        // The provider's get yields a SchedulingConfig that holds the supplied clock and one
        // JobConfig per priority. A null clock makes get throw a NullPointerException naming the
        // property.
        val config = ServiceProvider(object : fh.Provider { override fun get() = clock }, 0).get() as SchedulingConfig
        assertEquals(clock, config.clock)
        assertEquals(JobConfig(1000L, 86400000L, emptySet()), config.values[Priority.HIGHEST])
        assertEquals(JobConfig(86400000L, 86400000L, setOf(JobFlag.DEVICE_IDLE)), config.values[Priority.VERY_LOW])
        assertEquals(30000L, config.values[Priority.DEFAULT]!!.delta)
        val error = assertThrows(NullPointerException::class.java) { ServiceProvider(object : fh.Provider { override fun get() = null }, 0).get() }
        assertEquals("missing required property: clock", error.message)
    }

    @Test
    fun theViewArgumentParserReadsMapsTextDirectionEventsAndVisibility() {
        // A local subclass fills the abstract members with minimal versions, so only the
        // constructor argument differs between cases. The codec throws, so any path that reaches
        // it fails loudly.
        class Parser(conditions: Any?) : ViewArgumentParser(conditions) {
            override fun isEnabled() = true
            override fun withFilter(filter: kd.Filter) = this
            override val codec: qd.Codec get() = throw UnsupportedOperationException()
            override fun adjustArgs(index: Int, args: qd.Args) = args
            override fun onError(cond: String) {}
        }
        val maps = Parser(mapOf("p" to mapOf("x" to 1, "y" to 2), "rect" to mapOf("left" to 10, "top" to 5, "width" to 30, "height" to 20)))
        assertEquals(Point(1, 2), maps.getPoint("p"))
        // getRect turns width and height into right and bottom: 10 + 30 = 40 and 5 + 20 = 25.
        assertEquals(Rect(10, 5, 40, 25), maps.getRect())
        // With 'a' at offset 0 the matcher returns 1 and the result is false. A constant 7 at
        // offset 2, the end of "ab", gives true.
        assertFalse(Parser(Matcher { text, offset -> if (text[offset] == 'a') 1 else 2 }).matchesInRange("ab", 0))
        assertTrue(Parser(Matcher { _, _ -> 7 }).matchesInRange("ab", 2))
        val queue = ArrayDeque<Event>()
        // 21 events are added through fresh parsers to one queue, and only 20 remain, so the queue
        // is capped at 20 across instances.
        repeat(21) { Parser(queue).enqueueEvent(object : Event {}) }
        assertEquals(20, queue.size)
        val operation = object : QueueOperation(TransitionFragment()) { override fun execute(operations: TransitionOperations) {} }
        // The view is fully transparent while the operation's state is VISIBLE, and
        // isVisibleChanged reports false for that pair.
        operation.fragment!!.view = View(RuntimeEnvironment.getApplication()).apply { alpha = 0f }
        operation.state = ViewVisibility.VISIBLE
        assertFalse(Parser(operation).isVisibleChanged())
    }

    @Test
    fun theEmbeddingModeNamesAndParsersAreInversesAndAnUnknownCodeThrows() {
        assertEquals("image", renderModeName(parseRenderMode("image")))
        // An unknown render mode name throws IllegalArgumentException, while an unknown
        // transparency code throws NullPointerException instead.
        assertThrows(IllegalArgumentException::class.java) { parseRenderMode("vulkan") }
        assertThrows(NullPointerException::class.java) { transparencyModeName(3) }
    }

    @Test
    fun theSizedConcatenationKeepsBothStrings() = assertEquals("surface view", concatWithCapacity(12, "surface", " view"))
}
