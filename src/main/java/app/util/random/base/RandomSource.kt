package app.util.random.base

import kotlin.random.Random

/** A Kotlin [Random] drawing its numbers from a Java [random]. */
abstract class RandomSource : Random() {
    abstract val random: java.util.Random

    override fun nextBits(bitCount: Int) = random.nextInt() ushr (32 - bitCount) and -(if (bitCount == 0) 0 else 1)

    override fun nextInt() = random.nextInt()
}
