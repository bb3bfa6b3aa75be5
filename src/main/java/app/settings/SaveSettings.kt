/*
 * Writes subscription settings back to settings.ini through the root shell, one key per step, and
 * reports loading, then saved or the first failure, on the view model's queue. Three keys are
 * rewritten with inline sed, using sedReplacement to escape their values; the rest go through
 * RootShell setting helpers.
 */
package app.settings

import shell.root.RootShell
import shell.root.RootShell.runCommand
import com.box.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Escapes a value for a sed replacement inside single quotes: backslashes first so later escapes
 * are not doubled, then the slash delimiter, ampersands, newlines, and each quote as '\'' to
 * close, escape and reopen the shell string. For example, a/b&c becomes a\/b\&c, and null becomes
 * the text null.
 */
private fun sedReplacement(value: Any?): String {
    return value.toString()
        .replace("\\", "\\\\")
        .replace("/", "\\/")
        .replace("&", "\\&")
        .replace("\n", "\\\n")
        .replace("'", "'\\''")
}

/**
 * Steps run in order and stop at the first nonzero exit with that step's message; keys already
 * written stay changed.
 */
suspend fun saveSettings(viewModel: SubscriptionViewModel, settings: SubscriptionSettings) {
    val context = viewModel.context
    val channel = viewModel.queue
    try {
        // The loading state goes out first; this save's outcome follows it.
        channel.tryEmit(SubscriptionLoading.INSTANCE)

        // 1. Renew
        val resRenew = runCommand("sed -i 's/^renew=.*/renew=\"${sedReplacement(settings.renew)}\"/g' /data/adb/box/settings.ini")
        // sed exits 0 even when no line starts with the key, so a missing key passes unnoticed; a
        // matching line is replaced whole with key="value".
        if (resRenew.exitCode != 0) {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_save_renew_failed, resRenew.stderr)))
            return
        }

        // 2. Update subscription
        val resUpdateSub = runCommand("sed -i 's/^update_subscription=.*/update_subscription=\"${sedReplacement(settings.updateSubscription)}\"/g' /data/adb/box/settings.ini")
        if (resUpdateSub.exitCode != 0) {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_save_update_subscription_failed, resUpdateSub.stderr)))
            return
        }

        // 3. Run crontab
        val resCron = runCommand("sed -i 's/^run_crontab=.*/run_crontab=\"${sedReplacement(settings.runCrontab)}\"/g' /data/adb/box/settings.ini")
        if (resCron.exitCode != 0) {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_save_run_crontab_failed, resCron.stderr)))
            return
        }

        // 4. Update interval
        val resInterva = RootShell.setSetting("interva_update", settings.intervaUpdate)
        // From here on RootShell helpers write the value; only their exit code and stderr are
        // checked, as above.
        if (resInterva.exitCode != 0) {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_save_interval_failed, resInterva.stderr)))
            return
        }

        // 5. Clash subscription URLs
        val resSubClash = RootShell.setArraySetting("subscription_url_clash", settings.clashUrls)
        if (resSubClash.exitCode != 0) {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_save_clash_urls_failed, resSubClash.stderr)))
            return
        }

        // 6. Name Provide Config
        val resNameProvide = RootShell.setArraySetting("name_provide_clash_config", settings.clashConfigs)
        if (resNameProvide.exitCode != 0) {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_save_clash_configs_failed, resNameProvide.stderr)))
            return
        }

        // 7. Clash Provide Path
        val resPathProvide = RootShell.setSetting("clash_provide_path", settings.clashProvidePath)
        if (resPathProvide.exitCode != 0) {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_save_clash_provide_path_failed, resPathProvide.stderr)))
            return
        }

        // 8. Subscription URL Singbox
        val resSubSingbox = RootShell.setSetting("subscription_url_singbox", settings.singboxUrl)
        if (resSubSingbox.exitCode != 0) {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_save_singbox_url_failed, resSubSingbox.stderr)))
            return
        }

        // All settings saved
        channel.tryEmit(SubscriptionSaved.INSTANCE)

    } catch (e: Exception) {
        // An exception from any step gets the generic unexpected-error message, not a
        // step-specific one.
        channel.tryEmit(SubscriptionError(context.getString(R.string.error_unexpected, e.message)))
    }
}
