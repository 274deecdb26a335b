package logging

import debug.DebugFlags

object ConsoleLog {
    /** Prints [message] when the plugin's diagnostics are on. */
    @JvmStatic
    fun log(message: String) {
        if (DebugFlags.verbose) println(message)
    }
}
