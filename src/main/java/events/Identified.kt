package events

import android.os.Bundle

/** An analytics event logger that may have an identifier. */
interface Identified {
    fun getIdentifier(): String?

    /** Logs a crash reporter event to analytics; [bundle] holds its parameters. */
    fun logAnalyticsSkipped(bundle: Bundle?)
}
