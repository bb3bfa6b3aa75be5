package app.home.bind

/**
 * Refreshes connectivity info for the current network mode.
 */
class ServiceStatusRefresher(private val viewModel: StatsViewModel) {

    suspend fun refresh() {
        val vm = viewModel
        // The flag is true only while the IP lookup runs.
        vm.serviceEnabled.i(true)
        // LAN mode shows the device's local address; every other mode looks up the public one.
        if (vm.accessMode.d() == NetworkMode.LAN)
            vm.fetchLocalIp()
        else
            vm.fetchPublicIp()
        vm.serviceEnabled.i(false)
    }
}
