/*
 * Reads the Clash subscription URLs from the box settings file through a root shell, then steps
 * the fragment through loading. An empty list clears the subscription UI on the main thread.
 * Otherwise stale names are pruned, placeholders are shown and a fetch is started, in that order.
 */
package app.home.bind

import android.util.Log
import shell.root.RootShell.runCommand
import shell.root.RootShell
import com.box.app.ui.home.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSubscriptions(fragment: HomeFragment) {
    try {
        val result = withContext(Dispatchers.IO) {
            // "cut -f 2-" keeps everything after the first '=', so URLs that contain '=' survive.
            runCommand("grep '^subscription_url_clash=' /data/adb/box/settings.ini | cut -d '=' -f 2-")
        }

        if (result.exitCode != 0) {
            Log.e("SubscriptionCard", "Failed to read subscription URLs: ${result.stderr}")
            return
        }

        val urls = RootShell.parseArray(result.stdout)

        if (urls.isEmpty()) {
            withContext(Dispatchers.Main) {
                clearSubscriptions(fragment)
            }
            return
        }

        fragment.removeStaleSubscriptionNames(urls.toSet())
        fragment.showSubscriptionPlaceholders(urls)
        fragment.fetchSubscriptions(urls)

    } catch (e: Exception) {
        // Errors are only logged, and the subscription UI keeps its current state.
        Log.e("SubscriptionCard", "Error loading subscriptions", e)
    }
}
