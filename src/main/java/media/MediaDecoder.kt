package media

import android.media.MediaCodec

/** A media decoder: its [codec], and how many of its output buffers are held. */
class MediaDecoder(val codec: MediaCodec) {
    var heldOutputBuffers = 0
}
