package random.threadlocal

import java.util.Random
import random.provider.RandomSource

public class ThreadLocalRandomSource: RandomSource() {

    /**
     * Returns the calling thread's instance; don't hand it to another thread.
     */
    override val random: Random
        get() = java.util.concurrent.ThreadLocalRandom.current()

}
