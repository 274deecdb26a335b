package tasks

/** Something running that can be shut down. */
interface TaskHandle {
    fun shutdown()
}
