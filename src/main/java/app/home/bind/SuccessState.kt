package app.home.bind

import app.state.StatsResult

/**
 * Success result carrying a message; equality and hash use only the message, so two successes with
 * the same text compare equal.
 */
class SuccessState(val message: String) : StatsResult() {
    /**
     * @see [Any.equals]
     *
     * @param other - [Any] instance for compare
     * @return [Boolean] - check equals or no
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessState) return false
        if (message != other.message) return false
        return true
    }

    /**
     * @see [Any.hashCode]
     *
     * @return [Int] - result of calculation based on [SuccessState.message] hash
     */
    override fun hashCode(): Int = message.hashCode()

    /**
     * @see [Any.toString]
     *
     * @return [String] - formatted string with [SuccessState.message] included
     */
    override fun toString(): String = "Success(message=$message)"
}
