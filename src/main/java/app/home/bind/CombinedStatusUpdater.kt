/*
 * Rebuilds the view model's combinedStatus triple of core state, core label and network mode
 * whenever one part changes. kind says which part arrives as the new value, and the other two are
 * read from their current LiveData values.
 */
package app.home.bind

class CombinedStatusUpdater(
    private val viewModel: HomeViewModel,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val status = value as VpnStatus?
            val liveData = viewModel.combinedStatus
            // Each branch builds a fresh Triple. Setting the value directly rather than posting it
            // needs the main thread.
            val triple = Triple(status, viewModel.coreLabel.value, viewModel.networkMode.value)
            liveData.value = triple
            Unit
        }

        1 -> {
            val version = value as String?
            val liveData = viewModel.combinedStatus
            val triple = Triple(viewModel.coreState.value, version, viewModel.networkMode.value)
            liveData.value = triple
            Unit
        }

        else -> {
            val profile = value as String?
            val liveData = viewModel.combinedStatus
            val triple = Triple(viewModel.coreState.value, viewModel.coreLabel.value, profile)
            liveData.value = triple
            Unit
        }
    }
}
