package extensions

import errors.FirebaseError
import java.util.concurrent.ExecutionException

/** The error of an auth call that needs a signed-in user when there is none. */
fun missingCredential(): FirebaseError = FirebaseError("NO_CURRENT_USER", "No user currently signed in.")

/** The error that a failed auth call answers: a Firebase error as it is, else "UNKNOWN" with the cause's text. */
fun toFailure(exception: Exception): FirebaseError {
    val cause = (exception as? ExecutionException)?.cause ?: exception
    return cause as? FirebaseError ?: FirebaseError("UNKNOWN", cause.message ?: cause.toString())
}

/** A filter that paints every drawn pixel in [color], keeping its alpha. */
fun colorFilterOf(color: Int): android.graphics.ColorFilter = android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
