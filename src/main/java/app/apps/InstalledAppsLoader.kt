/*
 * Lists the installed applications through the package manager, optionally drops system apps and
 * apps whose package name lacks a prefix, and turns each remaining entry into app info with
 * buildAppInfo for the callback. It runs as a Runnable and needs owner.context to be non-null.
 */
package app.apps

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import callback.ResultCallback
import utils.buildAppInfo
import utils.packageManager
import java.util.Locale

class InstalledAppsLoader(
    private val owner: AppListLoader,
    private val excludeSystemApps: Boolean,
    private val appInfoFlag: Boolean,
    private val prefixFilter: String,
    private val platformTypeName: String,
    private val result: ResultCallback
   ) : Runnable {
    override fun run() {
        val platformType = PlatformType.fromName(platformTypeName)
        val global = packageManager(owner.context!!)
        var apps: List<ApplicationInfo> = global.getInstalledApplications(0)
        if (excludeSystemApps) {
            val noSystem = mutableListOf<ApplicationInfo>()
            for (app in apps) {
                val pkg = app.packageName
                // Each package is looked up again; if it has vanished since the listing
                // (NameNotFoundException), it counts as non-system and is kept.
                val sysApp = try {
                    (global.getApplicationInfo(pkg, 0).flags and ApplicationInfo.FLAG_SYSTEM) != 0
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
                if (!sysApp) {
                    noSystem.add(app)
                }
            }
            apps = noSystem
        }
        if (prefixFilter.isNotEmpty()) {
            // Only the prefix is lowercased, and the match is case-sensitive, so the prefix
            // "Com.Foo" matches "com.foo.app" but not "COM.foo.app".
            apps = apps.filter { it.packageName.startsWith(prefixFilter.lowercase(Locale.ENGLISH), false) }
        }
        result.onResult(apps
            .map { app -> buildAppInfo(global, app, appInfoFlag, platformType) }
            .toCollection(ArrayList()))
    }
}
