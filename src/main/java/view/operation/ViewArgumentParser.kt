/*
 * Reads parser arguments from one untyped conditions slot, which the constructors fill with a
 * condition object, a map or a queue operation, or leave null. Each helper casts that slot to the
 * shape it needs: a map for points and rects, a matcher, an event queue, a queue operation or
 * connection status mappings. A helper called while the slot holds another shape fails its cast.
 * Subclasses supply the enabled state, filtering, codec, argument adjustment and error handling.
 */
package view.operation

import android.graphics.Point
import android.graphics.Rect
import c4.Event
import f4.ArgumentSource
import f4.Callback
import f4.ConnectionStatusMappings
import f4.ContentHandler
import f4.MessageContent
import kd.Filter
import qd.Args
import qd.Codec
import transition.QueueOperation
import transition.ViewVisibility
import u4.Target
import java.util.Queue

abstract class ViewArgumentParser : ArgumentSource {

    var mConditions: Any? = null


    constructor(conditions: Any?) {
        mConditions = conditions
    }

    constructor(map: Map<*, *>) {
        mConditions = map
    }

    constructor(operation: QueueOperation) {
        mConditions = operation
    }

    constructor(){

    }

    abstract fun isEnabled(): Boolean



    open fun canHandle(cr: Target): Boolean {
        return true
    }


    abstract fun withFilter(filter: Filter): ViewArgumentParser


    /**
     * Requires Int entries under "x" and "y"; a missing or non-Int entry fails the cast.
     */
    fun parsePoint(map: Map<*, *>) : Point {
        val x = map["x"] as Int
        val y = map["y"] as Int
        return Point(x, y)
    }

    fun getPoint(key: String) : Point {
        val c = mConditions as Map<*, *>
        val ts = c[key]
        return parsePoint(ts as Map<*, *>)
    }

    /**
     * Converts width and height to right and bottom edges; e.g. left 10, top 5, width 30, height
     * 20 gives Rect(10, 5, 40, 25).
     */
    fun getRect(): Rect {
        val mapRect = (mConditions as Map<*, *>)["rect"] as Map<*, *>
        val left: Int = mapRect["left"] as Int

        val top: Int = mapRect["top"] as Int

        val width: Int = mapRect["width"] as Int

        val height: Int = mapRect["height"] as Int

        return Rect(left, top, left + width, top + height)
    }


    fun matchesInRange(text: CharSequence?, offset: Int): Boolean {
        // Accepts offsets from 0 up to and including the text length.
        if(text == null || offset < 0 || text.length - offset < 0){
            throw IllegalArgumentException()
        }

        // With no conditions set, the answer comes from isEnabled().
        val matcher = mConditions as Matcher? ?: return isEnabled()

        val result = matcher.match(text, offset)

        // 0 is a match, 1 is no match, anything else falls back to isEnabled()
        return when(result){
            0 -> true
            1 -> false
            else -> isEnabled()
        }
    }

    fun enqueueEvent(event: Event) {

        val queueEvent = mConditions as Queue<Event>

        // Holds the queue to at most 20 events; events arriving when it is full are not offered.
        if(queueEvent.size < 20) {
            queueEvent.offer(event)
        }
    }

    fun isVisibleChanged(): Boolean {
        val op = mConditions as QueueOperation

        val visibility = if (op.fragment?.view != null) {
            ViewVisibility.from(op.fragment.view!!)
        } else {
            null
        }

        // Gives false only when the state changed to or from VISIBLE; e.g. with no view,
        // visibility is null, so a VISIBLE op state gives false.
        return !(visibility != op.state &&
                (visibility == ViewVisibility.VISIBLE ||
                op.state == ViewVisibility.VISIBLE))
    }

    abstract val codec: Codec

    abstract fun adjustArgs(index: Int, args: Args) : Args

    /**
     * Ignores the passed handler and builds content from the conditions slot, which must hold
     * ConnectionStatusMappings.
     */
    final override fun createHandler(handler: Callback): MessageContent {
        return ContentHandler(mConditions as ConnectionStatusMappings, 2)
    }

    abstract fun onError(cond: String)

}
