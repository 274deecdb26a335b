package app.conversation3

import com.bumptech.glide.d_2

/**
 * payload and metadata may be null. textMessage and conversationId never are.
 */
data class SendTextMessage(
    val textMessage: String,
    val payload: String?,
    val metadata: Map<String, Any>?,
    val conversationId: String,
) : d_2()
