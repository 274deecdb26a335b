package o4

import java.io.IOException

object ShellExecutor {
    /** The output of the shell command [command], or "" when it cannot run. */
    @JvmStatic
    fun exec(command: String): String = try {
        Runtime.getRuntime().exec(command).inputStream.bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        ""
    }
}
