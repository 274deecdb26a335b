/*
 * Checks the client id and visit type kept by ClientSettings, and the client DTO built from host
 * app info. Each settings() call makes a new ClientSettings on the same preferences file "kit", so
 * a value read back comes from storage rather than from one object's memory.
 */
package com.beldator.kai

import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.HostAppInfo
import app.model.Environment
import app.storage.SharedPreferencesStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The client id and visit type on the key-value storage, and the client DTO. */
@RunWith(RobolectricTestRunner::class)
class ClientSettingsTest {
    private fun settings() =
        ClientSettings(SharedPreferencesStorage(RuntimeEnvironment.getApplication(), "kit"), Dispatchers.Unconfined)

    @Test
    fun clientIdIsMadeOnceAndKept() = runBlocking {
        assertNull(settings().readClientId())
        // fetchClientId makes and stores an id when none exists; a fetch on a new instance returns
        // that same id, and saveClientId replaces it.
        val id = settings().fetchClientId()
        assertEquals(id, settings().fetchClientId())
        settings().saveClientId("client-2")
        assertEquals("client-2", settings().readClientId())
    }

    @Test
    fun firstVisitIsNewUntilTheVisitTypeIsSet() = runBlocking {
        assertEquals(Environment.NEW, settings().fetchEnvironment())
        // Reading the visit type does not change it: a second fetch still gives NEW until
        // setEnvironment stores REPEAT.
        assertEquals(Environment.NEW, settings().fetchEnvironment())
        settings().setEnvironment(Environment.REPEAT)
        assertEquals(Environment.REPEAT, settings().fetchEnvironment())
    }

    @Test
    fun clientDtoCarriesTheHostAppAndDevice() {
        val info = HostAppInfo("com.app", "store", "App", "1.2", "Maker", "M1", deviceOperatingSystemVersion = "14", deviceCarrierName = "Tel")
        // The first argument becomes the DTO's appId and the second its id.
        val dto = ClientDtoFactory("vendor", "2.0", info, "en-GB").buildClientDto("int-1", "client-1", null)
        assertEquals("client-1", dto.id)
        assertEquals("int-1", dto.appId)
        // The device model joins maker and model with a space: "Maker" and "M1" give "Maker M1".
        assertEquals("Maker M1", dto.clientInfo.deviceModel)
        assertEquals("en-GB", dto.clientInfo.preferredLanguageTag)
    }
}
