package com.google.android.gms.common.internal

import android.util.Log

/**
 * A merged holder: the optional fields of a Bayeux message ([a] is its `ext` value, a map, or null
 * for none), or the transcoder's logger, writing under the tag [a].
 */
class BayeuxOptionalFields(@JvmField val a: Any?) {
    fun a(message: String) {
        Log.i(a as String?, message)
    }
}
