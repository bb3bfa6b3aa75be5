package app.home.bind

/** The result of one latency probe (RunProbesCoroutine). */
sealed class CoreState

/** Not measured yet, or being measured. */
data object CoreIdleState : CoreState()

/** The probe failed. */
data object DelayUnavailableState : CoreState()

data class DelayValue(val delayMs: Long) : CoreState()
