package app.ui

/** Something that holds a view's state. */
interface ViewStateHolder {
    val state: Any?
}
