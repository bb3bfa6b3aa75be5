package app.home.bind

/**
 * Synchronizes the core state.
 */
class ProxyRefresher(private val viewModel: HomeViewModel) {

    suspend fun refresh() {
        // This only re-reads core state; proxies are not changed.
        viewModel.syncCoreState()
    }
}
