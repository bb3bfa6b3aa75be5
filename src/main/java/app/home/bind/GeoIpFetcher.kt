/*
 * Performs a blocking HTTP GET to a fixed GeoIP endpoint and returns the full response body as
 * text.
 */
package app.home.bind

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * HTTP GET to https://api.ip.sb/geoip. Returns the response body.
 */
internal fun fetchGeoIp(): String {
    val url = URL("https://api.ip.sb/geoip")
    val conn = url.openConnection() as HttpURLConnection
    conn.requestMethod = "GET"
    conn.connectTimeout = 5000
    conn.readTimeout = 5000
    // Error statuses make inputStream throw, so failures reach the caller as exceptions.
    return BufferedReader(InputStreamReader(conn.inputStream)).use { reader ->
        reader.readText()
    }
}
