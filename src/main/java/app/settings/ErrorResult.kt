/*
 * UI state carrying a failure message, printed as Error(message=...).
 */
package app.settings

data class ErrorResult(val message: String) : NetworkControlUiState() {
    override fun toString() = "Error(message=$message)"
}
