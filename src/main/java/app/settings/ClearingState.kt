package app.settings

/**
 * A state of the subscription screen: loading (ClearLogAction), the loaded settings
 * (SuccessResult2), an error (Error) or saved (ExportLogAction).
 */
abstract class ClearingState

typealias ErrorResult2 = Error

/** The state type CompatWrapper's type 7 draws. */
typealias SubscriptionUiState = ClearingState
