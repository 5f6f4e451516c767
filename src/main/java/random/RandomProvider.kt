/*
 * Implements RandomBase by returning the calling thread's ThreadLocalRandom from random().
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import rng.RandomBase

class RandomProvider : RandomBase() {
    override fun random(): Random {
        return ThreadLocalRandom.current()
    }
}
