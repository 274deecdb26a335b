package a6

/** What a request's parser made of a response: the message and the data for the listener. */
class ParseResult(@JvmField var message: Any?, @JvmField var data: Any?)
