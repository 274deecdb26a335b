package appcontext

import android.content.Context

/** The application's context, kept by the plugins' registration for the code that runs without one. */
object ContextHolder {
    @JvmStatic lateinit var applicationContext: Context
}
