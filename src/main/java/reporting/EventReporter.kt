package reporting

/** A player's video listener; [holder] is the player it belongs to. */
class EventReporter(@JvmField val holder: Any?)
