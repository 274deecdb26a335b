package a6

/** Lets the caller cancel a request; a cancelled request never reaches its listener. */
class RequestToken {
    @Volatile @JvmField var cancelled = false
}
