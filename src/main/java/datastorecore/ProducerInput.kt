package datastorecore

import java.io.IOException

/** The serializer's report that a store's file holds data it cannot read (corrupt or truncated). */
class ProducerInput(message: String, cause: Throwable? = null) : IOException(message, cause)
