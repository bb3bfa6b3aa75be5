package app.settings

/**
 * Error result carrying a message; it is a ClearingState, so it is handled along with other
 * clearing results.
 */
data class Error(val message: String) : ClearingState()
