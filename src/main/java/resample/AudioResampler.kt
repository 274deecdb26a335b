package resample

import app.media.MediaUtils
import app.media.SettingsFetcher
import java.nio.ShortBuffer

/** Resamples 16-bit PCM of one or two interleaved channels from [inRate] to [outRate]. */
interface AudioResampler {
    fun resampleAudio(inBuffer: ShortBuffer, inRate: Int, outBuffer: ShortBuffer, outRate: Int, channels: Int)

    companion object {
        @JvmField val DOWNSAMPLE: AudioResampler = MediaUtils(0x1b)
        @JvmField val UPSAMPLE: AudioResampler = MediaUtils(0)
        @JvmField val PASSTHROUGH: AudioResampler = SettingsFetcher(0)
    }
}
