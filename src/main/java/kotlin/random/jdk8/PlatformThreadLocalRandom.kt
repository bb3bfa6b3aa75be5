/*
 * Backs every random call with the calling thread's JDK ThreadLocalRandom, fetched anew on each
 * access.
 */
package kotlin.random.jdk8

import java.util.Random
import kotlin.random.AbstractPlatformRandom

public class PlatformThreadLocalRandom: AbstractPlatformRandom() {

    override val impl: Random
        get() = java.util.concurrent.ThreadLocalRandom.current()

}
