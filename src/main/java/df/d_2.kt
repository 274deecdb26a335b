package df

import com.google.android.gms.common.internal.c0_2

/** Hands [value] to [target] when run (posted to the target's handler). */
class d_2(private val target: c0_2, private val value: Double) : Runnable {
    override fun run() = target.a(value)
}
