package com.google.android.gms.common.internal

import android.os.Handler

/** Takes values ([a]) on the thread of the handler [b]. */
interface c0_2 {
    val b: Handler

    fun a(value: Double)
}
