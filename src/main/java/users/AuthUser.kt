package users

import common.CredentialData

/** A signed-in user of the app named [appId]. */
class AuthUser(val uid: String, appId: String) : CredentialData(appId)

/** An ID token with the times it was issued and expires, in seconds. */
class AuthResult(val token: String, val issuedAtSeconds: Long, val expirationSeconds: Long)
