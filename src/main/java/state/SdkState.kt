package state

/** The SDK's messaging state after the settings have loaded. */
interface SdkState
