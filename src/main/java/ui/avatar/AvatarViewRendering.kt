package ui.avatar

import android.net.Uri

/** The picture an avatar shows. */
data class AvatarImageState(val uri: Uri?)

/** What an avatar view shows. */
data class AvatarViewRendering(val state: AvatarImageState? = null) {
    fun toBuilder() = Builder(this)

    class Builder(private var rendering: AvatarViewRendering) {
        fun withAvatarImageState(update: (AvatarImageState?) -> AvatarImageState?) = apply { rendering = AvatarViewRendering(update(rendering.state)) }

        fun build() = rendering
    }
}
