package com.google.android.gms.internal.firebase_auth_api

/** Stand-in for the auth library's string helper (the library is not served): null becomes "". */
object zzae {
    @JvmStatic
    fun zzb(value: String?): String = value ?: ""
}
