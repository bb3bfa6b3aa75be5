/*
 * Draws numbers from the Random that threadLocal.get() returns on each access.
 */
package kotlin.random

import java.util.Random

class FallbackThreadLocalRandom: AbstractPlatformRandom() {

    private val threadLocal = Resource(0)

    override val impl: Random
        get() = threadLocal.get()
}
