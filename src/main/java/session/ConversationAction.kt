package session

/** The crash reporter's session limits: custom exception events per session, then the stored sessions and reports. */
data class ConversationAction(val maxCustomExceptionEvents: Int, val maxCompleteSessionsCount: Int, val maxStoredReports: Int)
