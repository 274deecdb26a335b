package com.google.android.gms.common.api.internal

/** A call on a connected client: it gets the client and the task source to complete. */
interface s_2 {
    fun accept(client: Any?, t: Any?)
}
