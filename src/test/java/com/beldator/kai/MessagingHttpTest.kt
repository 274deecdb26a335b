/*
 * Sends one request through the OkHttp client from ClientProvider to a MockWebServer and reads the
 * headers it recorded. The client reaches HeaderFactory only through the provider object passed
 * in.
 */
package com.beldator.kai

import android.os.Build
import java.util.Locale
import messaging.http.ClientProvider
import messaging.http.HeaderFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The messaging HTTP client puts the SDK headers on each request. */
@RunWith(RobolectricTestRunner::class)
class MessagingHttpTest {
    @Test
    fun clientSendsTheSdkHeaders() {
        val headerFactory = HeaderFactory()
        val provider = object : fh.Provider { override fun get() = headerFactory }
        // The provider hands back an untyped value, cast here to an OkHttpClient.
        val client = ClientProvider(Any(), provider, 1).get() as OkHttpClient
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            // The response is closed at once, since only the recorded request is checked.
            client.newCall(Request.Builder().url(server.url("/settings")).build()).execute().close()
            val headers = server.takeRequest().headers
            assertEquals("application/json", headers["Accept"])
            assertEquals("application/json", headers["Content-Type"])
            assertEquals(Locale.getDefault().toLanguageTag(), headers["Accept-Language"])
            // User-Agent must end with the SDK version, the device's Android release and the
            // Messaging variant.
            assertTrue(headers["User-Agent"]!!.endsWith("/2.13.0 Android/${Build.VERSION.RELEASE} Variant/Messaging"))
            // The client headers are matched by name suffix, and each must occur exactly once.
            assertEquals("android/messaging", headers.single { it.first.endsWith("-Client") }.second)
            assertEquals("2.13.0", headers.single { it.first.endsWith("-Client-Version") }.second)
        }
    }
}
