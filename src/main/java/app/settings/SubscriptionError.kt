package app.settings

/**
 * Error result carrying a message; the subscription screen shows it and enables saving
 * again.
 */
data class SubscriptionError(val message: String) : SubscriptionUiState()
