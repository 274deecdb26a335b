package emoji

import android.content.Context
import app.events.EventRunnable
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import responses.SendFieldResponseDto

/** Loads the default emoji font for [request] (the app's context) on a thread of its own. */
class FontRequestTask(@JvmField val request: Context) {
    fun load(callback: SendFieldResponseDto) {
        val executor = ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, LinkedBlockingDeque())
        executor.execute(EventRunnable(this, callback, executor, 0))
    }
}
