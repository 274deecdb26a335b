package app.conversation4

import app.model.Environment
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import serial.ConversationStorage
import serial.stored

/** The client id and the visit type, kept on [storage] and read or written off the main thread. */
class ClientSettings(
    @JvmField val storage: ConversationStorage,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    @JvmField val clientIdDelegate: ReadWriteProperty<Any?, String?> = storage.stored(String::class.java, "CLIENT_ID")
    @JvmField val environmentDelegate: ReadWriteProperty<Any?, String?> = storage.stored(String::class.java, "VISIT_TYPE")

    private var clientId: String? by clientIdDelegate
    private var environment: String? by environmentDelegate

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> run(block: Any): T = withContext(dispatcher, block as suspend CoroutineScope.() -> T)

    suspend fun readClientId(): String? = run(ReadClientIdCoroutine(this, null))

    suspend fun saveClientId(clientId: String): Unit = run(SaveClientIdCoroutine(this, clientId, null))

    suspend fun setEnvironment(environment: Environment): Unit = run(SetEnvironmentCoroutine(this, environment, null))

    /** The stored client id; a new one is made and stored when there is none. */
    suspend fun fetchClientId(): String =
        readClientId() ?: UUID.randomUUID().toString().also { run<Unit>(StoreClientIdCoroutine(this, it, null)) }

    /** The stored visit type; with none stored this is a first visit, and NEW is stored. */
    suspend fun fetchEnvironment(): Environment {
        val visitType = withContext(dispatcher) { environment }?.let(Environment::valueOf)
        if (visitType == null) run<Unit>(SetVisitTypeCoroutine(this, null))
        return visitType ?: Environment.NEW
    }

    companion object {
        @JvmField val properties: Array<KProperty<*>> = arrayOf(ClientSettings::clientId, ClientSettings::environment)
    }
}
