/*
 * Supplies the calling thread's ThreadLocalRandom on each access, and the Int constructor ignores
 * its argument.
 */
package app.util.random

import app.util.random.base.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource() : RandomSource() {
    constructor(@Suppress("UNUSED_PARAMETER") i: Int) : this()

    override val random: Random
        get() = ThreadLocalRandom.current()
}
