package tasks

import android.content.Context
import androidx.profileinstaller.ProfileInstaller
import java.util.concurrent.Executors

/** Writes the app's baseline profile on a thread of its own; [kind] 1 is the install after start-up. */
class DelayedInstallRunnable(private val context: Context, @Suppress("UNUSED_PARAMETER") kind: Int) : Runnable {
    override fun run() {
        Executors.newSingleThreadExecutor().execute { ProfileInstaller.writeProfile(context) }
    }
}
