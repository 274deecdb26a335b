package android.support.v4.media.session

/** A merged holder. Built with a provider id and an auth instance ([a], [b]), it is the builder of an OAuth provider session. */
class l_2(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: Int)
