package o3

import android.content.Context

/** What an image load knows of where it runs: the [context] whose configuration keys a resource image. */
class TransitionManager(val context: Context)
