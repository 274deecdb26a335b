package j5

import android.graphics.Typeface
import java.io.File

/** The fonts registered from files, by name: the file's name without its extension. */
object FontRegistry {
    val fonts = HashMap<String, Typeface>()

    @JvmStatic
    fun register(path: String): Any? {
        val name = File(path).nameWithoutExtension
        fonts[name] = Typeface.createFromFile(path)
        return name
    }
}
