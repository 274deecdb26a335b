/*
 * Small top-level helpers that convert between mode or stage names and integer codes, shortcut
 * string building, fill maps, log warnings, queue a player event, and throw ClassCastException for
 * unexpected values. The name-to-code parsers and the code-to-name functions number their cases
 * from 1 in the same order, so parseRenderMode("texture") gives 2 and renderModeName(2) gives
 * "texture". None of the functions keeps state of its own; they change only the maps, builders or
 * listener set passed to them.
 */
@file:JvmName("CommonUtils")
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
package unnamed

import android.graphics.Color
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.PlaybackStateEvent
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Log
import kotlin.coroutines.CoroutineContext

/**
 * Codes outside 1..2 throw NullPointerException; parseTransparencyMode maps the names back to
 * these codes.
 */
fun transparencyModeName(i: Int): String = when (i) {
    1 -> "opaque"
    2 -> "transparent"
    else -> throw NullPointerException()
}

/**
 * Unknown codes return the four-letter text "null" instead of throwing, and stageName below does
 * the same.
 */
fun runStageName(i: Int): String = when (i) {
    1 -> "INITIALIZE"
    2 -> "SWITCH_TO_SOURCE_SERVICE"
    3 -> "DECODE_DATA"
    else -> "null"
}

fun stageName(i: Int): String = when (i) {
    1 -> "INITIALIZE"
    2 -> "RESOURCE_CACHE"
    3 -> "DATA_CACHE"
    4 -> "SOURCE"
    5 -> "ENCODE"
    6 -> "FINISHED"
    else -> "null"
}

/**
 * A null name throws NullPointerException and any other unlisted name throws
 * IllegalArgumentException; matching is case-sensitive, so "Opaque" throws.
 */
fun parseBackgroundMode(name: String?): Int = when (name) {
    null -> throw NullPointerException("Name is null")
    "opaque" -> 1
    "transparent" -> 2
    else -> throw IllegalArgumentException("No enum constant io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode.$name")
}

fun parseRenderMode(name: String?): Int = when (name) {
    null -> throw NullPointerException("Name is null")
    "surface" -> 1
    "texture" -> 2
    "image" -> 3
    else -> throw IllegalArgumentException("No enum constant io.flutter.embedding.android.RenderMode.$name")
}

fun parseTransparencyMode(name: String?): Int = when (name) {
    null -> throw NullPointerException("Name is null")
    "opaque" -> 1
    "transparent" -> 2
    else -> throw IllegalArgumentException("No enum constant io.flutter.embedding.android.TransparencyMode.$name")
}

/**
 * Shifts codes 1..5 down by one into a Long, e.g. 3 gives 2L; any other code throws
 * NullPointerException.
 */
fun mapIndexToLong(i: Int): Long = when (i) {
    1 -> 0L
    2 -> 1L
    3 -> 2L
    4 -> 3L
    5 -> 4L
    else -> throw NullPointerException()
}

/**
 * The same shift for 1..3 only, so 4 throws here although mapIndexToLong accepts it.
 */
fun mapSmallIndexToLong(i: Int): Long = when (i) {
    1 -> 0L
    2 -> 1L
    3 -> 2L
    else -> throw NullPointerException()
}

/**
 * Multiplies before the integer division, which truncates: (7, 3, 2, 1) gives 21 / 2 + 1 = 11; c
 * of 0 throws ArithmeticException, and a * b can overflow Int.
 */
fun scaleAndOffset(a: Int, b: Int, c: Int, d: Int): Int = a * b / c + d

/**
 * A null a counts as the text "null", so (null, 2) gives 4 + 2 = 6.
 */
fun lengthPlus(a: String?, b: Int): Int = a.toString().length + b

fun hashCodeTimes(a: String, b: Int, c: Int): Int = (a.hashCode() + b) * c

/**
 * The capacity only presizes the builder; a null a or b is appended as "null".
 */
fun concatWithCapacity(capacity: Int, a: String?, b: String): String = StringBuilder(capacity).append(a).append(b).toString()

fun concatWithInt(a: String, b: Int, c: String?): String = StringBuilder(a).append(b).append(c).toString()

fun concatWithTwoInts(a: String, b: Int, c: String?, d: Int): String = StringBuilder(a).append(b).append(c).append(d).toString()

fun concat2(a: String, b: String?): String = StringBuilder(a).append(b).toString()

fun concat3Strings(a: String, b: String?, c: String?): String = StringBuilder(a).append(b).append(c).toString()

/**
 * Appends to the caller's builder and leaves the text in it, so repeated calls with one builder
 * accumulate.
 */
fun appendIntChar(builder: StringBuilder, a: Int, b: Char): String = builder.append(a).append(b).toString()

fun appendLongString(builder: StringBuilder, a: Long, b: String?): String = builder.append(a).append(b).toString()

fun appendThreeStrings(builder: StringBuilder, a: String?, b: String?, c: String?): String = builder.append(a).append(b).append(c).toString()

fun newBuilder2(a: String, b: String?, c: String?): StringBuilder = StringBuilder(a).append(b).append(c)

fun newBuilder4(a: String, b: String?, c: String?, d: String?, e: String?): StringBuilder = StringBuilder(a).append(b).append(c).append(d).append(e)

/**
 * Color.rgb packs the three components, each expected in 0..255, into an opaque ARGB int.
 */
fun putColor(r: Int, g: Int, b: Int, map: HashMap<String, Int>, key: String) { map[key] = Color.rgb(r, g, b) }

/**
 * If keyA equals keyB, the value c overwrites a.
 */
fun putIntPair(a: Int, map: HashMap<String, Int>, keyA: String, c: Int, keyB: String) { map[keyA] = a; map[keyB] = c }

/**
 * queueEvent only queues the event under eventId; listeners receive it once the set's queued
 * events are flushed.
 */
fun queuePlayerEvent(snapshot: SimpleBasePlayer.State, stateType: Int, listenerSet: ListenerSet<Any>, eventId: Int) {
    listenerSet.queueEvent(eventId, PlaybackStateEvent(snapshot, stateType))
}

/**
 * Throws on every call, whatever value is passed.
 */
fun failCast(value: Any?) { throw ClassCastException() }

fun logWarning(prefix: String, code: Int, tag: String) { Log.w(tag, StringBuilder(prefix).append(code).toString()) }

fun logWarningWithSuffix(prefix: String, suffix: String?, tag: String) { Log.w(tag, StringBuilder(prefix).append(suffix).toString()) }

fun requireNullElement(element: CoroutineContext.Element?) { if (element != null) throw ClassCastException() }

/**
 * Kotlin's nullable plus turns a null on either side into "null", e.g. (null, "x") gives "nullx".
 */
fun concatStrings(a: String?, b: String?): String = a.plus(b)

fun putIntPairEntries(a: Int, map: HashMap<String, Int>, keyA: String, c: Int, keyB: String) { map[keyA] = a; map[keyB] = c }

/**
 * Returns normally only for null; any other value throws ClassCastException.
 */
fun requireNull(value: Any?) { if (value != null) throw ClassCastException() }

fun renderModeName(i: Int): String = when (i) {
    1 -> "surface"
    2 -> "texture"
    3 -> "image"
    else -> throw NullPointerException()
}
