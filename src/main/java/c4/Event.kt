package c4

/** An event queued by a view argument parser. */
interface Event
