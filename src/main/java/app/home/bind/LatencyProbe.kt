package app.home.bind

import java.net.HttpURLConnection
import java.net.URL

/**
 * Measures the latency via a lightweight HTTP HEAD request to [url].
 * Throws on any failure.
 */
internal fun probeLatency(url: String): Long {
    val start = System.currentTimeMillis()
    val urlObj = URL(url)
    val conn = urlObj.openConnection() as HttpURLConnection
    conn.requestMethod = "HEAD"
    conn.connectTimeout = 5000
    conn.readTimeout = 5000
    // Reading the status code sends the request, so the elapsed time includes connecting and the
    // response headers.
    conn.responseCode  // forces the request to complete
    return System.currentTimeMillis() - start
}
