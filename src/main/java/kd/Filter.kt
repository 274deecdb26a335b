package kd

/** A filter that a view argument parser can be narrowed with. */
interface Filter
