package solver

import androidx.core.util.Pools

/** A pool of at most [maxPoolSize] reusable solver objects (rows or variables); [kind] tells the merged pools apart. */
class ObjectPool(maxPoolSize: Int, val kind: Int) : Pools.SimplePool<Any>(maxPoolSize)
