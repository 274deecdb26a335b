package strictmode

/** A fragment's breach of the strict-mode policy. */
open class StrictModeViolation(message: String) : RuntimeException(message)
