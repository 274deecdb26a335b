package app.model

/** The app's settings as the kit is configured with them. */
data class KitConfig(
    val appSettings: AppSettings,
    val baseUrl: String,
    val integration: Integration,
    val retryPolicy: RetryPolicy
)

data class AppSettings(val hmacKey: String?, val id: String, val name: String, val restEnabled: Boolean)

data class RetryPolicy(val restMaxRetry: Int, val restRetryInterval: Int, val mediaMaxRetry: Int, val maxUriRequest: Int)
