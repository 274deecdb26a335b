package diff

/** Tells whether two list items are the same entry, and whether its contents changed. */
abstract class DiffItemCallback {
    abstract fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean

    abstract fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean
}
