package com.google.android.gms.common.internal

import android.util.Log

/** The transcoder's logger: writes under [tag]. */
class w_2(private val tag: String?) {
    fun a(message: String) {
        Log.i(tag, message)
    }
}
