package app.home.bind

/**
 * Refreshes connectivity info for the current network mode.
 */
class IpRefresher(private val viewModel: HomeViewModel) {

    suspend fun refresh() {
        val vm = viewModel
        // The flag is true only while the IP lookup runs.
        vm.ipLoading.postValue(true)
        // LAN mode shows the device's local address; every other mode looks up the public one.
        if (vm.accessMode.value == AccessMode.LAN)
            vm.fetchLocalIp()
        else
            vm.fetchPublicIp()
        vm.ipLoading.postValue(false)
    }
}
