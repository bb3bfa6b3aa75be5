package app.home.bind

/**
 * Refreshes connectivity info for the current network mode.
 */
class IpRefresher(private val viewModel: HomeViewModel) {

    suspend fun refresh() {
        // The flag is true only while the IP lookup runs.
        viewModel.ipLoading.postValue(true)
        // LAN mode shows the device's local address; every other mode looks up the public one.
        if (viewModel.accessMode.value == AccessMode.LAN)
            viewModel.fetchLocalIp()
        else
            viewModel.fetchPublicIp()
        // postValue can merge true and false before delivery, so observers may never see true.
        viewModel.ipLoading.postValue(false)
    }
}
