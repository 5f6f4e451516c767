package rng

import java.util.Random

/**
 * A source of random numbers: subclasses say which [Random] is used.
 */
abstract class RandomBase {
    abstract fun random(): Random
}
