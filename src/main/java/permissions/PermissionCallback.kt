package permissions

/** Told of runtime permissions being asked for and of the user's answer. */
interface PermissionCallback {
    fun onPermissionsRequest(needPermissions: List<String>)

    fun onPermissionsResult(deniedPermissions: List<String>, grantedPermissions: List<String>, needPermissions: List<String>)
}
