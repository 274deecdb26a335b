/*
 * Builds a list of items by running the given block against this builder during construction, so
 * items is filled by the time the constructor returns.
 */
package app.conversation4

class ConversationListBuilder(block: ConversationListBuilder.() -> Unit) {
    val items: ArrayList<Any> = ArrayList()

    /**
     * Adds the block's result only when obj is non-null; a null obj adds nothing.
     */
    fun <T> addIfNotNull(obj: T?, block: (T) -> Any) {
        obj?.let {
            items.add(block(it))
        }
    }

    fun addLazy(block: () -> Any) {
        items.add(block())
    }

    /**
     * This must stay below items, because initializers run in declaration order and block needs
     * the list to exist.
     */
    init {
        block()
    }
}
