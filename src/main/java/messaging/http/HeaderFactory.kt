/*
 * Supplies the default locale tag and a logging interceptor for the client ClientProvider builds.
 */
package messaging.http

import java.util.Locale
import okhttp3.logging.HttpLoggingInterceptor

internal class HeaderFactory() {

    val locale = Locale.getDefault().toLanguageTag()

    val loggingInterceptor: HttpLoggingInterceptor = run {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // NONE logs nothing; the redaction applies once the level is raised.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        // Keep credentials out of any logged request
        httpLoggingInterceptor.redactHeader("Authorization")

        httpLoggingInterceptor
    }
}
