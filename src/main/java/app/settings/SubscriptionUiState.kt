package app.settings

/**
 * A state of the subscription screen: loading (SubscriptionLoading), the loaded settings
 * (SubscriptionLoaded), an error (SubscriptionError) or saved (SubscriptionSaved).
 */
abstract class SubscriptionUiState
