package activity

typealias ComponentActivityLike = androidx.savedstate.SavedStateRegistryOwner
