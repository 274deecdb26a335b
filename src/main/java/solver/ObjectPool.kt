package solver

/** A pool of at most [maxSize] reusable solver objects (rows or variables); [kind] tells the merged pools apart. */
class ObjectPool(maxSize: Int, val kind: Int) {
    private val pool = arrayOfNulls<Any>(maxSize)
    private var size = 0

    /** A pooled object, or null when the pool is empty. */
    fun acquire(): Any? = if (size == 0) null else pool[--size].also { pool[size] = null }

    /** Keeps [instance] for reuse; false when the pool is full. */
    fun release(instance: Any): Boolean = (size < pool.size).also { if (it) pool[size++] = instance }
}
