package zendesk.conversationkit.android.internal.user

/** The claims of a JSON Web Token that identifies a user. */
sealed class Jwt {
    /** A token naming the user by its [externalId]. */
    data class Unified(val externalId: String) : Jwt()
}
