package camera

import android.os.Handler

/** An open camera's session: whether it is [open] (read under [lock]) and the [handler] of its state messages. */
class CameraSession(@JvmField val handler: Handler) {
    @JvmField val lock = Any()
    @JvmField var open = false
}
