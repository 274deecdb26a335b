package symbols

/** A named marker value (a state flow's NONE or PENDING); [kind] is the merged class's case. */
class Marker(val symbol: String, val kind: Int)
