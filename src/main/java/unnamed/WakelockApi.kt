package unnamed

/** What the Dart side of the wakelock channels calls; WakelockApiSetup connects it. */
interface WakelockApi

/** Asks to keep the screen on (true) or to let it turn off (false). */
class ToggleMessage(val enabled: Boolean?)

/** Whether the screen is kept on. */
class IsEnabledMessage(val enabled: Boolean?)
