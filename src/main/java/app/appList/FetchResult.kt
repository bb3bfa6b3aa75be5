package app.appList

/**
 * The state of a load that the screens observe: [LoadingState] while it runs, then [SuccessState]
 * with its data or [ErrorState] (ErrorState.kt) with a message.
 */
sealed class FetchResult

data object LoadingState : FetchResult()

/**
 * value is untyped, so observers cast it to the data they expect.
 */
data class SuccessState(val value: Any?) : FetchResult()
