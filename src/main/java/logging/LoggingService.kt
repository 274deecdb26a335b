package logging

import android.os.IBinder
import android.os.Parcel

/** The telemetry logging service behind [binder]: each call is a one-way transaction. */
class LoggingService(private val binder: IBinder) {
    /** A new call's parcel, headed by the service's interface name. */
    fun zaa(): Parcel = Parcel.obtain().apply { writeInterfaceToken(DESCRIPTOR) }

    /** Sends [parcel] as call [code] and recycles it. */
    fun zad(code: Int, parcel: Parcel) {
        try {
            binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            parcel.recycle()
        }
    }

    companion object {
        /** The interface name a call's parcel is headed by. */
        const val DESCRIPTOR = "logging.LoggingService"
    }
}

/** A client connected to the telemetry logging [service]. */
class LoggingClient(@JvmField val service: LoggingService)
