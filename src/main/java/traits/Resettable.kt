package traits

/** Marks a source of items that can be started over; no member of it is used here. */
interface Resettable
