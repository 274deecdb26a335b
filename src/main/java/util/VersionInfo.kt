package util

import android.os.Build

object VersionInfo {
    /** The device's API level. */
    @JvmField val sdkInt = Build.VERSION.SDK_INT
}
