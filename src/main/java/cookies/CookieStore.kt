package cookies

import okhttp3.Cookie

/** The cookies of the app's HTTP client, kept in memory per host. */
object CookieStore {
    @JvmField
    val cookiesByHost: MutableMap<String, List<Cookie>> = HashMap()
}
