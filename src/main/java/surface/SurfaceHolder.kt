package surface

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList
import player.PlayerHolder

/** A video view's output: its texture and surface, and the players drawing on it. */
class SurfaceHolder {
    @JvmField var surfaceTexture: SurfaceTexture? = null
    @JvmField var surface: Surface? = null
    @JvmField val listeners = CopyOnWriteArrayList<PlayerHolder>()
}
