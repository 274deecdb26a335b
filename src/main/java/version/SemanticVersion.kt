package version

/** A version "major.minor.patch[-description]". */
data class SemanticVersion(val major: Int, val minor: Int, val patch: Int, val description: String)
