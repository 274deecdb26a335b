/*
 * Runs Api1, a GeetestRequest, through BackgroundTask with case 9 against local MockWebServers.
 * setUp points Endpoints.hosts at a refused port followed by the two servers. request runs the
 * task on its own thread, joins it and returns the listener's code, message and data. The tests
 * cover the encoded body and headers, falling back from a refused or failing host, a parse
 * rejection, running on the main thread, and an ApiClient failure that keeps its ConnectException
 * cause.
 */
package com.beldator.kai

import a6.GeetestRequest
import a6.HostInfo
import a6.ParseResult
import a6.RequestToken
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import app.http.ApiClient
import app.http.Endpoints
import app.http.GeetestUtils
import app.http.HttpConstants
import app.task.BackgroundTask
import java.io.IOException
import java.net.ConnectException
import java.net.ServerSocket
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The captcha service request (background task case 9) against a local server. */
@RunWith(RobolectricTestRunner::class)
class GeetestTest {
    /**
     * Sends a fixed JSON body and accepts a reply only if it has a challenge, copying msg and
     * challenge into the result either way.
     */
    private class Api1(url: String) : GeetestRequest("API1", url, RuntimeEnvironment.getApplication(), 0, HostInfo("api.example"), true) {
        override fun buildJsonBody() = JSONObject().put("gt", "key")
        override fun parseResponse(result: ParseResult, json: JSONObject): Boolean {
            result.message = json.optString("msg")
            result.data = json.optString("challenge")
            return json.has("challenge")
        }
    }

    /** The servers are made once for the class: the client keeps the hosts it was first built with. */
    companion object {
        private val server = MockWebServer().apply { start() }
        private val next = MockWebServer().apply { start() }
        /**
         * Takes a free port and closes its socket at once, so connecting to that address is
         * refused.
         */
        private val refused = "127.0.0.1:" + ServerSocket(0).use { it.localPort }

        @AfterClass @JvmStatic
        fun stop() = listOf(server, next).forEach { it.shutdown() }
    }

    @Before
    fun setUp() {
        GeetestUtils.storagePath = RuntimeEnvironment.getApplication().cacheDir.path
        // Fallback follows this order: the refused host, then server, then next.
        Endpoints.hosts = arrayOf(refused, "127.0.0.1:${server.port}", "127.0.0.1:${next.port}")
    }

    private fun request(host: String): List<Any?> {
        var outcome = listOf<Any?>()
        // The listener replaces outcome; if it is never called, the empty list is returned.
        val task = BackgroundTask(RequestToken(), Api1("http://$host/get.php"), a6.GeetestListener { c, m, d -> outcome = listOf(c, m, d) }, 9)
        // start then join runs the task off the test thread and waits, so outcome is set before it
        // is read.
        Thread(task).apply { start(); join() }
        return outcome
    }

    @Test
    fun aRequestPostsItsEncodedBodyAndStripsTheJsonpAnswer() {
        // The body comes wrapped in parentheses, which must be stripped before it is parsed.
        server.enqueue(MockResponse().setBody("({\"result\":1,\"msg\":\"ok\",\"challenge\":\"c1\"})").addHeader("Set-Cookie", "API1=a; Path=/"))
        assertEquals(listOf(1, "ok", "c1"), request("127.0.0.1:${server.port}"))
        val sent = server.takeRequest()
        // The posted body is Base64 of the JSON from buildJsonBody; flag 0 is Base64.DEFAULT.
        assertEquals("{\"gt\":\"key\"}", String(Base64.decode(sent.body.readUtf8(), 0)))
        // The Host header carries the HostInfo name rather than the IP, and the reply's Set-Cookie
        // value ends up in HttpConstants.lang.
        assertEquals(listOf("POST", "api.example", "API1=a; Path=/"), listOf(sent.method, sent.getHeader("Host"), HttpConstants.lang))
    }

    @Test
    fun aRefusedHostFallsBackToTheNextAndAParseRejectionIsMinusTwo() {
        server.enqueue(MockResponse().setBody("{\"result\":1,\"msg\":\"no challenge\"}"))
        // From the refused host the request moves on to server, whose reply has no challenge;
        // parseResponse then returns false, giving -2, its msg and null data.
        assertEquals(listOf(-2, "no challenge", null), request(refused))
        assertEquals("/get.php", server.takeRequest().path)
    }

    @Test
    fun aHostAnsweringAnErrorFallsBackToTheNext() {
        server.enqueue(MockResponse().setResponseCode(503).setBody("busy"))
        next.enqueue(MockResponse().setBody("{\"result\":1,\"msg\":\"ok\",\"challenge\":\"c2\"}"))
        // The 503 from server makes the same request move on to next, which answers the challenge.
        assertEquals(listOf(1, "ok", "c2"), request("127.0.0.1:${server.port}"))
        assertEquals("/get.php", server.takeRequest().path)
    }

    @Test
    fun onTheMainThreadTheRequestThrows() {
        // Run directly on the test's main thread, the task throws; no listener is needed.
        assertThrows(RuntimeException::class.java) { BackgroundTask(RequestToken(), Api1("http://$refused/"), null, 9).run() }
    }

    @Test
    fun aFailedCaptchaAjaxCallKeepsItsCause() {
        val call = ApiClient.client.newCall(Request.Builder().url("http://$refused/ajax.php?gt=key").build())
        // The IOException must carry the ConnectException as its cause.
        assertTrue(assertThrows(IOException::class.java) { call.execute() }.cause is ConnectException)
    }
}
