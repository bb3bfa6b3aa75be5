package app.appList

/**
 * The state of a load that the screens observe: [LoadingState] while it runs, then [SuccessState]
 * with its data or [ErrorState] (ErrorState.kt) with a message.
 */
sealed class FetchResult

data object LoadingState : FetchResult()

/** Callers read the loaded data as `data` or as `value`; both are the same object. */
data class SuccessState(val data: Any?) : FetchResult() {
    val value: Any? get() = data
}
