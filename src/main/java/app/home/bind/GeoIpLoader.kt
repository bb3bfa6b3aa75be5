package app.home.bind

import shell.root.pingCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the GeoIP request on the IO dispatcher.
internal suspend fun loadGeoIp() = withContext(Dispatchers.IO) {
    // The fetch runs inside PingCommand on the IO dispatcher because it does blocking network
    // reads.
    pingCommand { fetchGeoIp() }
}
