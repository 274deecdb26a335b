package app.apps

import android.content.pm.ApplicationInfo
import java.io.File
import java.util.zip.ZipFile

/** What an app was built with, told by the native library that its APK holds. */
enum class PlatformType(private val library: String?) {
    FLUTTER("libflutter.so"),
    REACT_NATIVE("libreactnativejni.so"),
    XAMARIN("libmonodroid.so"),
    NATIVE_OR_OTHERS(null);

    companion object {
        /** The type named (case aside), or null for none or an unknown name. */
        @JvmStatic
        fun fromName(name: String): PlatformType? = entries.find { it.name.equals(name, ignoreCase = true) }

        @JvmStatic
        fun of(app: ApplicationInfo): PlatformType {
            val names = try {
                ZipFile(app.sourceDir).use { zip -> zip.entries().toList().map { File(it.name).name } }
            } catch (e: Exception) {
                emptyList()
            }
            return entries.first { it.library == null || it.library in names }
        }
    }
}
