package app.home.bind

import app.util.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the GeoIP request on the IO dispatcher.
internal suspend fun loadGeoIp() = withContext(Dispatchers.IO) {
    // The fetch runs inside safeApiCall on the IO dispatcher because it does blocking network
    // reads.
    safeApiCall { fetchGeoIp() }
}
