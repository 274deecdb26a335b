package fallback

import state.SdkState

/** The state when native messaging is off or no theme overrides were given. */
object EmptySdkState : SdkState
