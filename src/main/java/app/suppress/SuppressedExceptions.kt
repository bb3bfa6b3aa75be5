package app.suppress

import java.lang.reflect.Method

/**
 * Finds the addSuppressed overload taking exactly one Throwable, ignoring other overloads.
 */
object SuppressedExceptions {

    // Throwable.addSuppressed(Throwable) looked up reflectively; null where the runtime lacks it.
    val addSuppressedMethod: Method? = Throwable::class.java.methods.find {
        it.name == "addSuppressed" &&
            it.parameterTypes.size == 1 &&
            it.parameterTypes[0] == Throwable::class.java
    }

}
