package helper

import android.content.Context

/** Gives the context that the DI graph was built with. */
class ContextHelper(val context: Context)
