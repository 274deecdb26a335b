package lifecycle

/** Told of the application's lifecycle. */
interface ApplicationCallback
