package app.settings

/**
 * A state of the network-control screen: loading (EnabledStateSerializer), the loaded settings
 * (SuccessResult), an error (ErrorResult) or saved (DisabledStateSerializer).
 */
abstract class Result

/** The network-control settings that settings.ini holds. */
typealias Settings = NetworkControlSettings

/** The state type CompatWrapper's type 6 draws. */
typealias NetworkControlUiState = Result
