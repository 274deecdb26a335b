/*
 * Builds the main coroutine dispatcher once, when the object is first loaded. It lists the main
 * dispatcher factories, picks one and asks it to create the dispatcher, throwing when nothing can
 * be created.
 */
package app.dispatch2

import kotlinx.coroutines.MainCoroutineDispatcher

import loading.ServiceLoading

@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
object MainDispatcherLoader {
    @JvmField
    val dispatcher: MainCoroutineDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): MainCoroutineDispatcher {
        // The property is read and parsed, but its value does not change how factories are loaded
        val fastServiceLoader = try {
            System.getProperty("kotlinx.coroutines.fast.service.loader")
        } catch (e: SecurityException) {
            null
        }
        fastServiceLoader?.toBoolean()
        val factories = ServiceLoading.mainDispatcherFactories().asSequence().toList()
        // The highest loadPriority wins, so priorities 0 and 2 pick the second factory; an empty
        // list gives null and falls through to the exception.
        val factory = factories.maxByOrNull { it.loadPriority }
        var failure: Throwable? = null
        if (factory != null) {
            val created = try {
                factory.createDispatcher(factories)
            } catch (e: Throwable) {
                // The factory's hint runs, and the error is kept as the cause of the
                // IllegalStateException thrown below.
                factory.hintOnError()
                failure = e
                null
            }
            if (created != null) {
                return created
            }
        }
        throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing " +
                "the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as " +
                "'kotlinx-coroutines-core'", failure)
    }
}
