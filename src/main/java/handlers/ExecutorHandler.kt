package handlers

import android.os.Handler
import android.os.Looper

object ExecutorHandler {
    /** A handler on [looper] whose messages skip the display's sync barriers. */
    @JvmStatic
    fun createAsync(looper: Looper): Handler = Handler.createAsync(looper)
}
