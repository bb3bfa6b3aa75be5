/*
 * A failure result carrying a message. Two ErrorStates are equal exactly when their messages
 * match, and the hash and string form both follow the message.
 */
package app.appList

class ErrorState(val message: String) : FetchResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorState) return false

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "Error(message=$message)"
    }

}
