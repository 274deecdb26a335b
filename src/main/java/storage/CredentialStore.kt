package storage

import apps.FirebaseApp
import auth.SignInRequest
import com.google.firebase.auth.FirebaseAuth
import users.AuthUser

object CredentialStore {
    /** The user signed in to the request's app, or null. */
    @JvmStatic
    fun load(request: SignInRequest): AuthUser? = FirebaseAuth.getInstance(FirebaseApp.byId(request.appName)).currentUser
}
