package instances

import com.google.firebase.inject.Provider

/** A component instance that a provider makes. */
class Instance

/** The default instance that a supplier gives. */
class DefaultInstance

/** The component interface under which the app's [InstanceCore] is registered. */
interface InstanceKey

/** Holds the provider of the app's [Instance]. */
class InstanceCore(@JvmField val instanceProvider: Provider<Instance>) : InstanceKey

/** The installation's id and auth token; each is "" when it could not be fetched. */
data class InstallationInfo(val fid: String, val authToken: String)
