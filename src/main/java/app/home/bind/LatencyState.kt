package app.home.bind

/** The result of one latency probe (RunProbesCoroutine). */
sealed class LatencyState

/** Not measured yet, or being measured. */
data object LatencyTesting : LatencyState()

/** The probe failed. */
data object LatencyUnavailable : LatencyState()

/**
 * The measured delay, in milliseconds.
 */
data class LatencyResult(val delayMs: Long) : LatencyState()
