package com.google.android.gms.common.internal

import android.os.Parcel
import android.os.Parcelable

/** Telemetry to log: the [api] it is about and the [events] recorded for it. */
class TelemetryRecord(@JvmField val api: Int, @JvmField val events: List<String>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(api)
        dest.writeStringList(events)
    }
}
