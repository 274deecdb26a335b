/*
 * Launched by MessagingClient.login, runs loginUser with jwt and sends the ZendeskUser to
 * onSuccess or the Throwable-cast error to onFailure.
 */
package app.messaging2

class LoginUserCoroutine(
    val messaging: MessagingClient,
    val jwt: String,
    val onFailure: ErrorListener,
    val onSuccess: SuccessListener
) {
    suspend fun run() {
        when (val result = messaging.loginUser(jwt)) {
            is Success -> onSuccess.onSuccess(result.value)
            is Failure -> onFailure.onFailure(result.error as Throwable)
        }
    }
}
