package callbacks

/** A slot that holds one callback. */
class CallbackSlot {
    @JvmField var callback: Any? = null
}
