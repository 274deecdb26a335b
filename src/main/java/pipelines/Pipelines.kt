package pipelines

import pipeline.Pipeline
import users.AuthResult

object Pipelines {
    /** An ID token as the Dart side reads it; times in ms. */
    @JvmStatic
    fun toResult(result: AuthResult): Map<String, Any?> = mapOf(
        "token" to result.token,
        "issuedAtTimestamp" to result.issuedAtSeconds * 1000,
        "expirationTimestamp" to result.expirationSeconds * 1000
    )

    /** A track's pipeline from its [source] step to its [output] step. */
    @JvmStatic
    fun create(source: Any, output: Any) = Pipeline(listOf(source, output))
}
