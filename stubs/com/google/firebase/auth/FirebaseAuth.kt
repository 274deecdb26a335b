package com.google.firebase.auth

import android.util.Base64
import apps.FirebaseApp
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import errors.FirebaseError
import users.AuthResult
import users.AuthUser

/**
 * Stand-in for the auth SDK, which no registry serves: one instance per app, holding the app's
 * signed-in user and issuing that user's ID tokens. A token is an unsigned JWT naming the user, the
 * app's project and its issue and expiry times; it is kept until it is refreshed.
 */
class FirebaseAuth private constructor(private val app: FirebaseApp) {
    /** The app this instance belongs to. */
    @JvmField val a: FirebaseApp = app
    var currentUser: AuthUser? = null
        set(user) {
            field = user
            token = null
        }
    private var token: AuthResult? = null

    /** The ID token of [user], a new one when [forceRefresh] or none was issued yet. */
    @Synchronized
    fun h(user: AuthUser, forceRefresh: Boolean): Task<AuthResult> {
        if (user.uid != currentUser?.uid) return Tasks.forException(FirebaseError("ERROR_USER_MISMATCH", "The user is not signed in to ${app.name}."))
        token?.takeUnless { forceRefresh }?.let { return Tasks.forResult(it) }
        val now = System.currentTimeMillis() / 1000
        val claims = """{"sub":"${user.uid}","aud":"${app.options.projectId}","iat":$now,"exp":${now + 3600}}"""
        val jwt = listOf("""{"alg":"none"}""", claims).joinToString(".", postfix = ".") {
            Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        }
        return Tasks.forResult(AuthResult(jwt, now, now + 3600).also { token = it })
    }

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        /** The instance of the default app. */
        @JvmStatic
        fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.of(com.google.firebase.FirebaseApp.getInstance()))

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = synchronized(instances) { instances.getOrPut(app.name) { FirebaseAuth(app) } }
    }
}
