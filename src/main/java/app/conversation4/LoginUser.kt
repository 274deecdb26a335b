/*
 * A store action that logs a user in with the given JWT string.
 */
package app.conversation4

data class LoginUser(val jwt: String) : StoreAction()
