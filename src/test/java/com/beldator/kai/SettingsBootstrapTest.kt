/*
 * Checks the settings bootstrap against a local mock web server. Each test builds a provider whose
 * channel key is the base64 of a small JSON object, which may name a URL on that server. It then
 * loads settings through the provider's settings source and inspects the Success or Failure value,
 * along with the requests the server recorded. The server is shut down after every test.
 */
package com.beldator.kai

import android.util.Base64
import app.config.ComponentConfig
import app.messaging2.Failure
import app.messaging2.Success
import component.SettingsConfiguration
import component.SettingsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import settings.bootstrap.SettingsErrors
import settings.bootstrap.SettingsException
import settings.bootstrap.SettingsFailure
import zendesk.android.settings.internal.model.SettingsDto

/**
 * The settings come from the URL in the channel key. The test calls the source through the
 * provider; SettingsLoader.loadSettings(provider, themeOverrides) passes its failures on unchanged.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsBootstrapTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /**
     * The key is encoded with Android's Base64, which runs under Robolectric, and the server root
     * goes in as the second configuration argument. The unconfined dispatcher starts coroutine
     * work on the calling thread.
     */
    private fun provider(json: String) = SettingsProvider(
        RuntimeEnvironment.getApplication(),
        SettingsConfiguration(ComponentConfig(Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)), server.url("/").toString()),
        CoroutineScope(Dispatchers.Unconfined)
    ) {}

    /**
     * Every call asks settingsSource.get() afresh, so a repeated call shows whether the loaded
     * result is cached across calls.
     */
    private fun load(provider: SettingsProvider) = runBlocking { provider.settingsSource.get().loadSettings() }

    @Test
    fun settingsAreFetchedFromTheChannelKeyUrlOnce() {
        server.enqueue(MockResponse().setBody("""{"a":{"e":{"flag":true},"f":{"a":"integration","c":true}}}"""))
        val provider = provider("""{"settings_url":"${server.url("/settings/key")}"}""")

        val settings = (load(provider) as Success).value as SettingsDto
        assertEquals("integration", settings.f.a)
        assertEquals(mapOf("flag" to true), settings.e)
        // The second load must hand back the very same object, and the request count of one
        // confirms that no second fetch was made.
        assertSame(settings, (load(provider) as Success).value)
        val request = server.takeRequest()
        assertEquals("/settings/key", request.path)
        assertEquals("2021-01-01", request.headers["X-Zendesk-Api-Version"])
        assertEquals(1, server.requestCount)
    }

    @Test
    fun keyWithoutSettingsUrlFails() {
        // An empty JSON object carries no settings_url, so the failure wraps missingChannelKey and
        // the server is never contacted.
        val error = (load(provider("{}")) as Failure).error as SettingsFailure
        assertSame(SettingsException.missingChannelKey, error.cause)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun serverErrorsFailAndAreNotCached() {
        // Two answers are queued: the first load gets 500 as an HttpException cause, and the
        // second load makes a new request because the failure was not cached. Its 404 comes back
        // as the shared notFound value itself, not wrapped.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setResponseCode(404))
        val provider = provider("""{"settings_url":"${server.url("/settings/key")}"}""")

        assertEquals(500, (((load(provider) as Failure).error as SettingsFailure).cause as HttpException).code())
        assertSame(SettingsErrors.notFound, (load(provider) as Failure).error)
    }
}
