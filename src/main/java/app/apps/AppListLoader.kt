package app.apps

import android.content.Context
import app.imagepicker.LoaderResult
import app.imagepicker.MethodCall

/**
 * The installed apps plugin: "getInstalledApps" lists the apps on a background thread
 * ("excludeSystemApps", default true; "withIcon"; "packageNamePrefix"; "platformType").
 */
class AppListLoader(@JvmField val context: Context?) {
    fun onMethodCall(call: MethodCall, result: LoaderResult) {
        if (call.method != "getInstalledApps") return result.notImplemented()
        Thread(InstalledAppsLoader(
            this,
            call.argument("excludeSystemApps") ?: true,
            call.argument("withIcon") ?: false,
            call.argument("packageNamePrefix") ?: "",
            call.argument("platformType") ?: "",
            result,
        )).start()
    }
}
