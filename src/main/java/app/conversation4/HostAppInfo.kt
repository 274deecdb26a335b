/*
 * Describes the host app and the device as plain values. Only appName may be null, and the
 * operating system defaults to "Android".
 */
package app.conversation4

data class HostAppInfo(
    val appPackage: String,
    val appInstallerPackage: String,
    val appName: String?,
    val appVersion: String,
    val deviceManufacturer: String,
    val deviceModel: String,
    val deviceOperatingSystem: String = "Android",
    val deviceOperatingSystemVersion: String,
    val deviceCarrierName: String
)
