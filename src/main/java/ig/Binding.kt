package ig

/** A dependency binding of the DI graph; the merged holder `d_2` is one. */
interface Binding
