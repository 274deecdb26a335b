package datastore.impl

import java.io.Closeable

/** A read of a store's file, closed when the read is over. */
interface ReadScope : Closeable
