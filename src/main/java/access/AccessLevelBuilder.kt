package access

/** Builds the access level of the messaging store. */
interface AccessLevelBuilder
