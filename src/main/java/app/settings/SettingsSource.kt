/*
 * Loads settings and keeps the first successful result in memory, reporting the outcome as a
 * success or failure result instead of throwing. Later calls return the cached settings without a
 * request.
 */
package app.settings

import app.messaging2.Failure
import app.messaging2.LoadResult
import app.messaging2.Success
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import settings.bootstrap.SettingsErrors
import settings.bootstrap.SettingsFailure
import zendesk.android.settings.internal.model.SettingsDto

internal class SettingsSource(private val restClient: SettingsRestClient) {

    /**
     * Set only after a successful fetch, so a failed load is attempted again on the next call.
     */
    private var fetchedSettings: SettingsDto? = null

    suspend fun loadSettings(): LoadResult = try {
        val settings = fetchedSettings ?: restClient.fetchSettings().also {
            fetchedSettings = it
        }
        Success(settings)
    } catch (exception: JsonDataException) {
        Failure(SettingsFailure(exception))
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Throwable) {
        // A 404 maps to the dedicated not-found error; every other failure but a cancellation is
        // wrapped with its cause.
        if (exception is HttpException && exception.code() == 404) {
            Failure(SettingsErrors.notFound)
        } else {
            Failure(SettingsFailure(exception))
        }
    }
}
