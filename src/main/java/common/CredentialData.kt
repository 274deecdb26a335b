package common

/** Something signed in to the Firebase app named [appId]. */
open class CredentialData(@JvmField val appId: String)
