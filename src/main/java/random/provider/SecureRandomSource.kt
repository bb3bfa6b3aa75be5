package random.provider

import java.util.Random

class SecureRandomSource: RandomSource() {

    private val threadLocal = Resource(0)

    /**
     * Delegates to threadLocal on every read; nothing is cached here.
     */
    override val random: Random
        get() = threadLocal.get()
}
