/*
 * Stores the updated avatar rendering and loads its state's URI into this image view on every
 * render.
 */
package zendesk.ui.android.conversation.avatar

import images.load
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import ui.avatar.AvatarViewRendering
import ui.rendering.ConversationScreenRenderer

/** The avatar of a message's author. */
class AvatarImageView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs), ConversationScreenRenderer<AvatarViewRendering> {
    var rendering = AvatarViewRendering()
        private set

    override fun render(renderingUpdate: (AvatarViewRendering) -> AvatarViewRendering) {
        rendering = renderingUpdate(rendering)
        // A null state passes null to load; load runs on each render, whether the URI changed or
        // not.
        load(rendering.state?.uri)
    }
}
