package wakelock

import unnamed.ToggleMessage
import unnamed.WakelockApi

class WakelockPlugin : WakelockApi {
    /** Set while the plugin is registered on an engine. */
    var wakelock: Wakelock? = null

    fun toggle(message: ToggleMessage) {
        wakelock!!.toggle(message)
    }
}
