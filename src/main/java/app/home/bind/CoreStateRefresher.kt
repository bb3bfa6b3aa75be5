package app.home.bind

/**
 * Synchronizes the core state.
 */
class CoreStateRefresher(private val viewModel: HomeViewModel) {

    /**
     * One sync per call, with no wait and no repeat.
     */
    suspend fun refresh() {
        // This only re-reads core state; proxies are not changed.
        viewModel.syncCoreState()
    }
}
