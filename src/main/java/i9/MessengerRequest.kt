package i9

import android.os.Bundle

/** One request to Play services: its id, the message [what], its [data] and [flags]. */
class MessengerRequest(@JvmField val id: Int, @JvmField val what: Int, @JvmField val data: Bundle, @JvmField val flags: Int)
