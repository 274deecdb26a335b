package avatar

import android.net.Uri

enum class AvatarShape { CIRCLE }

/** An avatar's image at [uri], cut to [shape]. */
data class AvatarImageState(val uri: Uri?, val shape: AvatarShape)
