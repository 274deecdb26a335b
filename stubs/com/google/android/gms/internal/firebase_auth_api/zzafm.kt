package com.google.android.gms.internal.firebase_auth_api

import apps.FirebaseApp

/**
 * Stand-in for the auth library's check of whether an app may sign in with every provider through
 * the browser flow (the library is not served): only the apps named in [browserFlowApps] may.
 */
object zzafm {
    @JvmField val browserFlowApps = HashSet<String>()

    @JvmStatic
    fun zza(app: Any?): Boolean = (app as FirebaseApp).name in browserFlowApps
}
