package app.config.editor

/** The state of a listing, a read or a save: loading, then a result or an error. */
sealed class UiState

/**
 * A plain object, so every loading state is the same instance.
 */
object LoadingState : UiState()

/**
 * The type T is erased at runtime, so observers cast the value.
 */
data class SuccessResult<T>(val value: T) : UiState()
