package app.settings

/**
 * A state of the network-control screen: loading (NetworkControlLoading), the loaded settings
 * (SuccessResult), an error (ErrorResult) or saved (NetworkControlSaved).
 */
abstract class NetworkControlUiState
