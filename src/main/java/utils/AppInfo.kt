package utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import app.apps.PlatformType
import java.io.ByteArrayOutputStream

fun packageManager(context: Context): PackageManager = context.packageManager

/**
 * The Dart side's map of one app: its label, package, version and install time, its icon as PNG
 * bytes when [withIcon], and, when a [platformType] was asked for, what the app was built with.
 */
fun buildAppInfo(pm: PackageManager, app: ApplicationInfo, withIcon: Boolean, platformType: PlatformType?): HashMap<String, Any?> {
    val info = pm.getPackageInfo(app.packageName, 0)
    val map = hashMapOf<String, Any?>(
        "name" to pm.getApplicationLabel(app).toString(),
        "package_name" to app.packageName,
        "version_name" to info.versionName,
        "version_code" to info.longVersionCode,
        "installed_timestamp" to info.firstInstallTime,
    )
    if (withIcon) {
        val icon = pm.getApplicationIcon(app)
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth.coerceAtLeast(1), icon.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, bitmap.width, bitmap.height)
        icon.draw(Canvas(bitmap))
        map["icon"] = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
    if (platformType != null) map["built_with"] = PlatformType.of(app).name
    return map
}
