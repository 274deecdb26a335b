package providers

import instances.Instance

/** Provides an [Instance]. */
interface ComponentFactory {
    fun get(): Instance
}
