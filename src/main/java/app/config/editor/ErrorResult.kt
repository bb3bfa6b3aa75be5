/*
 * A UiState carrying a failure message, printed as Error(message=...).
 */
package app.config.editor

data class ErrorResult(val message: String) : UiState() {

    override fun toString(): String = "Error(message=$message)"
}
