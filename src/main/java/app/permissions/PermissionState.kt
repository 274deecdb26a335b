package app.permissions

/** A runtime permission and whether it is granted. */
data class PermissionState(val permission: String, val isGranted: Boolean)
