package messaging.http

/** Accept header: the API answers JSON. */
internal class AcceptLambda : suspend () -> String {
    override suspend fun invoke() = "application/json"
}

/** Content-Type header: request bodies are JSON. */
internal class ContentTypeLambda : suspend () -> String {
    override suspend fun invoke() = "application/json"
}

/** Accept-Language header: the device locale of [headerFactory]. */
internal class AcceptLanguageLambda(private val headerFactory: HeaderFactory) : suspend () -> String {
    override suspend fun invoke(): String = headerFactory.locale
}

/** Client header: platform and SDK variant. */
internal class ClientLambda : suspend () -> String {
    override suspend fun invoke() = "android/messaging"
}

/** Client version header: the SDK version that the user agent names too. */
internal class ClientVersionLambda : suspend () -> String {
    override suspend fun invoke() = "2.13.0"
}
