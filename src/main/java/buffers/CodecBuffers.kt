package buffers

import android.media.MediaCodec
import codecs.FormatCallback

/** The buffers of [codec], whose output format is awaited. */
class CodecBuffers(@JvmField val codec: MediaCodec) : FormatCallback
