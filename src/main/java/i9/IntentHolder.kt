package i9

import android.content.Intent

/** A message intent that Play services delivered. */
class IntentHolder(@JvmField val intent: Intent)
