/*
 * Registers or clears the toggle and isEnabled wakelock message channels on a binary messenger,
 * both using one shared codec. Each channel gets a WakelockApiHandler over the same api, with
 * selector 0 for toggle and 1 for isEnabled, matching that handler's branches. A null api removes
 * the handlers from both channels instead.
 */
package unnamed

import app.imagepicker.BinaryMessenger
import channel.MessageCodec
import com.google.firebase.messaging.BasicMessageChannel

object WakelockApiSetup {
    /**
     * Built on first access and then reused by every channel set up here.
     */
    val codec: MessageCodec by lazy {
        WakelockMessageCodec()
    }

    /** Sets up an instance of `WakelockApi` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(
        binaryMessenger: BinaryMessenger,
        api: WakelockApi?,
        messageChannelSuffix: String = ""
    ) {
        // A suffix "abc" makes the channel names end in ".toggle.abc" and ".isEnabled.abc"; an
        // empty suffix leaves them ending at the method name.
        val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        run {
            val channel =
                BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle$separatedMessageChannelSuffix",
                    codec,
                    null
                )
            if (api != null) {
                channel.setMessageHandler(
                    WakelockApiHandler(
                        api,
                        0
                    )
                )
            } else {
                // Clearing the handler leaves the channel with no handler for its messages.
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled$separatedMessageChannelSuffix",
                    codec,
                    null
                )
            if (api != null) {
                channel.setMessageHandler(
                    WakelockApiHandler(
                        api,
                        1
                    )
                )
            } else {
                channel.setMessageHandler(null)
            }
        }
    }
}
