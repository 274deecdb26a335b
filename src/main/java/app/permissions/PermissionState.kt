package app.permissions

/** The list screen's name for a runtime permission's state. */
typealias PermissionState = app.conversation3.PermissionState
