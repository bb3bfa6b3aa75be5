package app.home.bind

/** The box core's state as the Home screen, tile and notification show it. */
sealed class VpnStatus

/** Initial state, before the first pid check. */
data object CoreUnknownState : VpnStatus()

data object CoreStartingState : VpnStatus()

/** The pid file holds a running pid. */
data object CoreActiveState : VpnStatus()

data object CoreStoppingState : VpnStatus()

/**
 * Each state is a single data object, so == and when branches match exactly.
 */
data object CoreStoppedState : VpnStatus()

/** Set while a restart runs (ServiceRestarter). */
data object CoreRestartingState : VpnStatus()
