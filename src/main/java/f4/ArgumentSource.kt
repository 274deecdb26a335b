package f4

/** A source that builds the handler of its content for a callback. */
interface ArgumentSource {
    fun createHandler(handler: Callback): MessageContent
}

/** The callback that a source's handler is built for. */
interface Callback

/** Content built by an [ArgumentSource]. */
interface MessageContent

/** The status mappings that a [ContentHandler] reads its content from. */
class ConnectionStatusMappings

/** Content handled from [mappings]; [kind] picks the handling. */
class ContentHandler(val mappings: ConnectionStatusMappings, val kind: Int) : MessageContent
