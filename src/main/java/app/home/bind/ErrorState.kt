package app.home.bind

import app.state.StatsResult

/**
 * Error result carrying the failure text; equal to another ErrorState only when the messages
 * match, so identical errors compare equal.
 */
class ErrorState(val message: String) : StatsResult() {
    /**
     * @see [Any.equals]
     *
     * @param other - [Any] instance for compare
     * @return [Boolean] - check equals or no
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorState) return false
        if (message != other.message) return false
        return true
    }

    /**
     * @see [Any.hashCode]
     *
     * @return [Int] - result of calculation based on [ErrorState.message] hash
     */
    override fun hashCode(): Int = message.hashCode()

    /**
     * @see [Any.toString]
     *
     * @return [String] - formatted string with [ErrorState.message] included
     */
    override fun toString(): String = "Error(message=$message)"
}
