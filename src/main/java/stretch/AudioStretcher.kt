package stretch

import app.media.SettingsFetcher
import java.nio.ShortBuffer

/** Fits the remaining PCM of [inBuffer] into the room of [outBuffer]. */
interface AudioStretcher {
    fun copyBuffer(inBuffer: ShortBuffer, outBuffer: ShortBuffer, channels: Int)

    companion object {
        @JvmField val INSERT: AudioStretcher = SettingsFetcher(0x1d)
        @JvmField val CUT: AudioStretcher = SettingsFetcher(0x1c)
        @JvmField val PASSTHROUGH: AudioStretcher = SettingsFetcher(0)
    }
}
