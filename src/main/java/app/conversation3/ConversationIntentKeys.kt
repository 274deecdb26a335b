/*
 * Exposes an Intent's CREDENTIALS string extra as a delegated property.
 */
package app.conversation3

import android.content.Intent
import messaging.StringExtraDelegate

var Intent.credentials: String by StringExtraDelegate("CREDENTIALS")
