/*
 * UI state carrying loaded settings, printed as Success(settings=...).
 */
package app.settings

data class SuccessResult(val settings: NetworkControlSettings) : NetworkControlUiState() {
    override fun toString() = "Success(settings=$settings)"
}
