/*
 * Retrofit interface that fetches settings from a full URL given per call, with a fixed API
 * version header.
 */
package app.settings

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url
import zendesk.android.settings.internal.model.SettingsResponseDto

internal interface SettingsApi {
    @GET
    @Headers("X-Zendesk-Api-Version:2021-01-01")
    suspend fun fetchSettings(@Url url: String): SettingsResponseDto
}
