package chat

import android.content.Context
import config.ConfigurationStore

/** The chat session of the messaging state: the SDK info store and the context. */
class ChatSession(val sdkInfoStore: ConfigurationStore, val context: Context)
