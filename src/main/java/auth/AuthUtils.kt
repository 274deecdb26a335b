package auth

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import com.google.firebase.messaging.NotAvailableException

/** A call on the binder of the Play services auth service. */
interface ServiceCall {
    fun callService(binder: IBinder): Any?
}

/** Helpers of the account token calls. */
object AuthUtils {
    /** The account types that Play services issues tokens for. */
    @JvmField
    val accountTypes = arrayOf("com.google")

    /** The token of the service's reply, or [NotAvailableException] with the error the service gave instead. */
    @JvmStatic
    fun readResult(context: Context, bundle: Bundle): Any? =
        bundle.getString("authtoken") ?: throw NotAvailableException(bundle.getString("Error") ?: "Unknown")
}
