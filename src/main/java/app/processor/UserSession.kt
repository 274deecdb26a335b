package app.processor

import zendesk.conversationkit.android.model.User

/** What the store knows of the app's session: its current user. */
data class UserSession(val currentUser: User?)
