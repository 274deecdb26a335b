package o3

/** A carousel item's image load in flight (the image loader is not in the tree yet). */
interface d_2
