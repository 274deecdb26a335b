package m5

/** Whether an image is mirrored left to right and top to bottom. */
data class FlipOption(val horizontal: Boolean, val vertical: Boolean)
