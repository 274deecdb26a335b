package registry

/** The registry of the messaging plugin's helpers. */
interface Registry
