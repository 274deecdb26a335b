package authflow

import com.google.firebase.auth.FirebaseAuth

/**
 * A started TOTP second-factor enrollment: the shared secret and its hashing algorithm, the code
 * length, the code interval in seconds, the deadline to finish, and the session it belongs to.
 */
class ActionResult(
    @JvmField val sharedSecretKey: String?,
    @JvmField val hashingAlgorithm: String?,
    @JvmField val codeLength: Int,
    @JvmField val codeIntervalSeconds: Int,
    @JvmField val enrollmentCompletionDeadline: Long,
    @JvmField val sessionInfo: String?,
    @JvmField val auth: FirebaseAuth,
)
