/*
 * Checks that conversation fields from the host app are validated against field definitions
 * fetched over HTTP before they are stored. A MockWebServer serves the definitions to a Retrofit
 * service, which feeds the repository, then the validator, then the dispatcher. The dispatcher
 * reports one FieldValidationEvent through the lambda and writes the accepted values into the
 * MetadataManager store. One test covers mixed field types and the other a failed fetch.
 */
package com.beldator.kai

import app.conversation.kit.ConversationKit
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import conversation.cache.ConversationFieldRepository
import conversation.cache.ConversationFieldService
import conversation.cache.ConversationFieldValidator
import conversation.cache.FieldRetrievalFailed
import conversation.cache.FieldValidationDispatcher
import conversation.cache.FieldValidationFailed
import kotlinx.coroutines.runBlocking
import lc.ConfigurationStore
import messaging.events.FieldValidationEvent
import messaging.store.MessageRepository
import messaging.store.MetadataManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Host-app conversation fields are checked against the fetched fields before they are stored. */
class FieldValidationTest {
    /**
     * The server's URL is read when the Retrofit base URL is built below, and each test enqueues
     * one response for its single validate call.
     */
    private val server = MockWebServer()
    private val store = MetadataManager(MessageRepository(fileStorage()))
    /**
     * Collects what the dispatcher reports; both tests expect exactly one event per validate call.
     */
    private val events = mutableListOf<FieldValidationEvent>()
    private val dispatcher = FieldValidationDispatcher(
        ConversationFieldValidator(
            ConfigurationStore(),
            ConversationFieldRepository(
                Retrofit.Builder().baseUrl(server.url("/"))
                    .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                    .build().create(ConversationFieldService::class.java)
            )
        ),
        java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConversationKit::class.java)) { _, _, _ -> store } as ConversationKit,
        { events += it }
    )

    /**
     * The server is an instance field, so each test gets its own and shuts it down here.
     */
    @After
    fun stop() = server.shutdown()

    @Test
    fun validFieldsAreStoredAndInvalidOnesReported() = runBlocking {
        // Id 3 allows only the option value "a", and id 5 must match exactly three capital
        // letters, so "AB1" fails it.
        server.enqueue(MockResponse().setBody("""[{"id":1,"type":"text"},{"id":2,"type":"integer"},
            {"id":3,"type":"tagger","custom_field_options":[{"name":"A","value":"a"}]},{"id":4,"type":"checkbox"},
            {"id":5,"type":"regexp","regexp_for_validation":"\\A[A-Z]{3}\\z"},{"id":6,"type":"decimal"},{"id":7,"type":"lookup"}]"""))
        dispatcher.validate(mapOf("1" to "hi", "2" to "12", "3" to "b", "4" to true, "5" to "AB1", "6" to 1.5, "7" to "x"))

        assertEquals("/embeddable/messaging/custom_ticket_fields", server.takeRequest().path)
        // Errors must come in the order 2, 3, 5, 7, and only the text, checkbox and decimal values
        // reach the store.
        assertEquals(listOf("2", "3", "5", "7"), events.single().errors.map { (it as FieldValidationFailed).id })
        assertEquals(mapOf("1" to "hi", "4" to true, "6" to 1.5), store.loadMessages())
    }

    @Test
    fun failedFetchIsReportedAndFieldsKept() = runBlocking {
        // A 500 makes the fetch fail, so a single FieldRetrievalFailed is reported and, as
        // asserted below, the fields are still stored.
        server.enqueue(MockResponse().setResponseCode(500))
        dispatcher.validate(mapOf("1" to "hi"))

        assertTrue(events.single().errors.single() is FieldRetrievalFailed)
        assertEquals(mapOf("1" to "hi"), store.loadMessages())
    }
}
