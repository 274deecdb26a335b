/*
 * Wraps an Android Context in one read-only property so it can be passed around.
 */
package app.conversation3

import android.content.Context

class AppContextHolder(val context: Context)
