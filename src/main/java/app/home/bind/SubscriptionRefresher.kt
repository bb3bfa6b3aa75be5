/*
 * Refreshes one subscription by running a curl request through the root shell. The output is
 * turned into usage and expiry fields, and the updated entry is written back into the fragment's
 * list, preferences, cache and cards. The fragment owns the list, card views and parsing helpers;
 * this class only coordinates them, with `index` naming the entry to replace. A failed command is
 * turned into a localised reason and shown as a toast. Any exception, including a bad index, is
 * caught, logged and shown as a toast.
 */
package app.home.bind

import android.content.Context
import android.util.Log
import android.widget.Toast
import shell.root.RootShell.runCommand
import com.box.app.R
import com.box.app.ui.home.HomeFragment

class SubscriptionRefresher(private val subscription: SubscriptionData, private val fragment: HomeFragment, private val index: Int) {
    suspend fun refresh(): Unit {
        try {
            // Escape single quotes so the URL can be embedded in single-quoted shell arguments.
            val escapedUrl = subscription.url.replace("'", "'\"'\"'")
            // -D - sends response headers to stdout and the body goes to /dev/null. -w appends the
            // HTTP code and total time, -f makes curl exit non-zero on HTTP errors, and -L follows
            // redirects. The echo line means stdout is not empty even when curl fails, so the exit
            // code is the real success test.
            val curlCommand = """{
            echo 'Testing URL: $escapedUrl'
            curl -sS -f -L --max-time 15 --connect-timeout 10 \
                 -H 'User-Agent: clash-verge/v1.3.1' \
                 -D - -o /dev/null \
                 -w "HTTP_CODE: %{http_code}\nTOTAL_TIME: %{time_total}\n" \
                 '$escapedUrl'
        }"""
            val result = runCommand(curlCommand)
            val stdout = result.stdout
            val stderr = result.stderr
            if (result.exitCode == 0 && stdout.isNotEmpty()) {
                // The whole stdout, including the echo line, headers and -w trailer, goes to
                // parseFlowInfo, whose map is then read by key.
                val userInfo = fragment.parseFlowInfo(stdout)
                // Each field that is missing or has the wrong type becomes 0, or no expiry. The
                // status is built from these same defaulted values.
                val refreshed = SubscriptionData(subscription.name, subscription.url, (userInfo["upload"] as? Long) ?: 0L, (userInfo["download"] as? Long) ?: 0L, (userInfo["total"] as? Long) ?: 0L, (userInfo["expiryDate"] as? String) ?: "long_term_valid", fragment.getSubscriptionStatus((userInfo["upload"] as? Long) ?: 0L, (userInfo["download"] as? Long) ?: 0L, (userInfo["total"] as? Long) ?: 0L, (userInfo["expiryDate"] as? String) ?: "long_term_valid"))
                val subscriptions = fragment.subscriptions
                // The entry is replaced in place, so its position in the list is kept.
                subscriptions[index] = refreshed
                val prefs = fragment.requireContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE)
                // The timestamp key comes from a hash of the URL, not from the index.
                val lastRefreshKey = "subscription_last_refresh_" + fragment.hashSubscriptionUrl(refreshed.url)
                val now = System.currentTimeMillis()
                prefs.edit().putLong(lastRefreshKey, now).apply()
                // The single card is updated only if one is registered for this URL; the full card
                // update below runs in every success case.
                val cardView = fragment.cardViews[refreshed.url]
                if (cardView != null) {
                    fragment.updateSingleSubscriptionDisplay(refreshed, index)
                }
                fragment.savePersistentCache(subscriptions)
                fragment.updateSubscriptionCards(true)
                return
            }
            // Checks run in order and the first match wins. For example, a stderr containing both
            // "timed out" and "connect" counts as a timeout. Because -w still prints after an HTTP
            // failure, a 4xx or 5xx is found in stdout.
            val errorMsg = when {
                stderr.contains("timed out") -> fragment.getString(R.string.error_timeout)
                stderr.contains("resolve") -> fragment.getString(R.string.error_dns)
                stderr.contains("connect") -> fragment.getString(R.string.error_connect)
                stdout.contains("HTTP_CODE: 4") -> fragment.getString(R.string.error_auth)
                stdout.contains("HTTP_CODE: 5") -> fragment.getString(R.string.error_server)
                else -> fragment.getString(R.string.error_network)
            }
            Log.w("SubscriptionCard", "Refresh failed for subscription $index: exitCode=${result.exitCode}, stdout=$stdout, stderr=$stderr")
            Toast.makeText(fragment.context, fragment.getString(R.string.sub_refresh_failed, errorMsg), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e("SubscriptionCard", "Exception refreshing subscription $index", e)
            // Only the first 30 characters of the exception message are shown; a null message uses
            // error_unknown.
            val errorMsg = e.message?.take(30) ?: fragment.getString(R.string.error_unknown)
            Toast.makeText(fragment.context, fragment.getString(R.string.sub_refresh_failed, errorMsg), Toast.LENGTH_SHORT).show()
        }
    }
}
