package com.google.android.gms.internal.firebase_auth_api

import errors.FirebaseError

/** Stand-in for the auth SDK's reCAPTCHA helper (not served): tells a refused reCAPTCHA token. */
object zzadr {
    @JvmStatic
    fun zzc(exception: Exception?): Boolean = (exception as? FirebaseError)?.errorCode == "ERROR_INVALID_RECAPTCHA_TOKEN"
}
