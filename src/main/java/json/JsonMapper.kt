package json

/** Maps values to and from JSON. */
interface JsonMapper
