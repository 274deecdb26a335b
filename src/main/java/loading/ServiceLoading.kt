package loading

import java.util.ServiceLoader
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory

/** Finds the factories of the main dispatcher that the class path declares as services. */
@OptIn(InternalCoroutinesApi::class)
object ServiceLoading {
    fun mainDispatcherFactories(): Iterable<MainDispatcherFactory> =
        ServiceLoader.load(MainDispatcherFactory::class.java, MainDispatcherFactory::class.java.classLoader)
}
