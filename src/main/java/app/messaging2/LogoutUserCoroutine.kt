/*
 * Launched by logout, runs MessagingClient.logoutUser and calls onSuccess with Unit, or onFailure
 * with error cast to Throwable.
 */
package app.messaging2

class LogoutUserCoroutine(
    val messaging: MessagingClient,
    val onFailure: ErrorListener,
    val onSuccess: SuccessListener
) {
    suspend fun run() {
        when (val result = messaging.logoutUser()) {
            is Success -> onSuccess.onSuccess(Unit)
            is Failure -> onFailure.onFailure(result.error as Throwable)
        }
    }
}
