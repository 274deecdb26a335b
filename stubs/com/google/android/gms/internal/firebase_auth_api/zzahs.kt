package com.google.android.gms.internal.firebase_auth_api

/** Stand-in for the auth library's base type of its backend's responses (the library is not served). */
open class zzahs
