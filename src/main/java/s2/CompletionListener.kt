package s2

/** Told when the work of a WorkSpec has finished, and whether it must be scheduled again. */
fun interface CompletionListener {
    fun onComplete(workSpecId: String?, needsReschedule: Boolean)
}
