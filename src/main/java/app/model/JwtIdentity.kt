package app.model

/** How a user logged in with a JWT is known to the server. */
data class JwtIdentity(val jwt: String)
