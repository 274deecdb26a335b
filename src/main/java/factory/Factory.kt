package factory

/** A provider module of the messaging graph; [kind] picks what it provides. */
class Factory(val kind: Int) {
    companion object {
        fun create() = Factory(0)
    }
}
