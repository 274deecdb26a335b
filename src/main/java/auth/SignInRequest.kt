package auth

/** The app that an auth call is for, by name. */
class SignInRequest(val appName: String)

/** Answers an auth call: a result, or an error. */
interface ResultCallback {
    fun onSuccess(result: Any?)

    fun onFailure(error: Any?)
}
