package transition

import android.content.Context
import android.content.Intent
import android.net.Uri
import chat.cells.MessageActionType
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity

/** Opens a URI from [context]: an image in the image viewer, anything else with the system's viewer. */
class LaunchIntentRequest(private val context: Context) {
    fun launch(uri: String, source: MessageActionType) = context.startActivity(
        if (source == MessageActionType.IMAGE) ImageViewerActivity.intent(context, uri)
        else Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    )
}
