package u4

/** A target that a view argument parser may handle. */
interface Target
