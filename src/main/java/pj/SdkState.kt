package pj

/** The messaging client's SDK state is the one that the settings bootstrap builds. */
typealias SdkState = state.SdkState
