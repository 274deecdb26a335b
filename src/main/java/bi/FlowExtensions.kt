package bi

/** The Android system property [name], or "" when it is not set or cannot be read. */
fun getSystemProperty(name: String): String = try {
    Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as String
} catch (e: ReflectiveOperationException) {
    ""
}
