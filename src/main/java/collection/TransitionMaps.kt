package collection

/** The maps of transition values and of action mode menus. */
typealias ArrayBackedMap<K, V> = androidx.collection.SimpleArrayMap<K, V>

typealias IndexedMap = androidx.collection.ArrayMap<Any?, Any?>

typealias LongKeyedArray = androidx.collection.LongSparseArray<Any?>
