package dispatch

/** The dispatcher of the main thread that the DI graph provides. */
typealias MainDispatcher = kotlinx.coroutines.MainCoroutineDispatcher
