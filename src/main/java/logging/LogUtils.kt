package logging

import android.util.Log

object LogUtils {
    /** Logs [message] at [level], one of "v", "d", "i", "w" and "e". */
    @JvmStatic
    fun log(level: String, message: String) {
        Log.println(Log.VERBOSE + "vdiwe".indexOf(level), "LogUtils", message)
    }
}
