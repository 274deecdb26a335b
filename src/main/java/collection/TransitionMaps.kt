package collection

/** The maps of transition values. */
typealias IndexedMap = androidx.collection.ArrayMap<Any?, Any?>

typealias LongKeyedArray = androidx.collection.LongSparseArray<Any?>
