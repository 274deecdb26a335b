package authflow

/** A verification token result; the first two values are given when the token could not be had. */
class TokenResult(@JvmField val error: Any?, @JvmField val errorDetails: Any?, @JvmField val token: String?)
