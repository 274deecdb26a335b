package singletons

import okhttp3.OkHttpClient

/** The HTTP client shared by the whole process. */
object SharedInstance {
    @JvmStatic
    val instance: OkHttpClient by lazy { OkHttpClient() }
}
