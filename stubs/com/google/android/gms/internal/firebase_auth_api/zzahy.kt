package com.google.android.gms.internal.firebase_auth_api

/**
 * Stand-in for the auth library's answer to starting a TOTP enrollment (the library is not served):
 * the session info, the code interval in seconds, the code length, the deadline to finish, the
 * hashing algorithm and the shared secret key.
 */
class zzahy(
    private val sessionInfo: String?,
    private val codeIntervalSeconds: Int,
    private val codeLength: Int,
    private val deadline: Long,
    private val hashingAlgorithm: String?,
    private val sharedSecretKey: String?,
) : zzahs() {
    fun zza() = sessionInfo
    fun zzb() = codeIntervalSeconds
    fun zzc() = codeLength
    fun zzd() = deadline
    fun zze() = hashingAlgorithm
    fun zzf() = sharedSecretKey
}
