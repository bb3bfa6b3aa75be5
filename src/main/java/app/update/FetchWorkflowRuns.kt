/*
 * Requests the Actions runs listing for a repository API base URL and returns the parsed JSON
 * body. A stored token, when present, is sent as an Authorization header. Each status other than
 * OK becomes an Exception carrying a localized message, and the workflow-run loader later matches
 * that text to choose the error the user sees.
 */
package app.update

import com.box.app.R
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

suspend fun fetchWorkflowRuns(apiUrl: String, vm: UpdateViewModel): JSONObject {
    val workflowApiUrl = apiUrl + "/actions/runs"
    val url = URL(workflowApiUrl)
    val conn = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
        connectTimeout = 10000
        readTimeout = 10000
        // Without a stored token the request is sent unauthenticated.
        vm.prefs.value.getString("github_token", null)?.let { setRequestProperty("Authorization", "token $it") }
    }
    try {
        when (conn.responseCode) {
            HttpURLConnection.HTTP_OK -> {
                val response = BufferedReader(InputStreamReader(conn.inputStream)).use { it.readText() }
                return JSONObject(response)
            }
            HttpURLConnection.HTTP_NOT_FOUND -> throw Exception(vm.context.getString(R.string.error_repo_not_found))
            // 429: too many requests
            429 -> throw Exception(vm.context.getString(R.string.error_rate_limit))
            else -> throw Exception(vm.context.getString(R.string.error_network))
        }
    } finally {
        // Releases the connection, and the error stream of a failed reply, whatever the status.
        conn.disconnect()
    }
}
