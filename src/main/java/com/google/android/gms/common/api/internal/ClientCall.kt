package com.google.android.gms.common.api.internal

/** A call on a connected client: it gets the client and the task source to complete. */
interface ClientCall {
    fun accept(client: Any?, t: Any?)
}
