package conversations

/** The messaging service's REST API. */
interface SunshineConversationsApi
