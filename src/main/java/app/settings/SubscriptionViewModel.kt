/*
 * Holds a StateFlow of subscription UI state that starts at loading, and turns shell-style
 * settings text into SubscriptionSettings. Parsing scans every line and matches each trimmed line
 * by key prefix. A later line for the same key overwrites an earlier one, and unmatched lines are
 * ignored. Parenthesised array values go through splitArgs, which keeps only quoted tokens.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.ViewModel
import android.content.Context
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Parses subscription settings from shell-style key=value lines.
 */
@HiltViewModel
class SubscriptionViewModel @Inject constructor(val application: Application) : ViewModel() {

    /**
     * Starts as SubscriptionLoading.INSTANCE; store is its read-only view for observers.
     */
    val queue = MutableStateFlow<SubscriptionUiState>(SubscriptionLoading.INSTANCE)
    val store = queue.asStateFlow()

    companion object {
        // Keys missing from content keep their defaults: false, an empty string or an empty list.
        fun parseSettings(viewModel: SubscriptionViewModel, content: String): SubscriptionSettings {
            var renew = false
            var updateSub = false
            var runCrontab = false
            var interval = ""
            var clashUrls = emptyList<String>()
            var clashNames = emptyList<String>()
            var clashPath = ""
            var singboxUrl = ""

            content.lines().forEach { line ->
                val trimmed = line.trim()
                when {
                    trimmed.startsWith("renew=") ->
                        renew = trimmed.substringAfter("=").trim().replace("\"", "").lowercase() == "true"
                    trimmed.startsWith("update_subscription=") ->
                        updateSub = trimmed.substringAfter("=").trim().replace("\"", "").lowercase() == "true"
                    trimmed.startsWith("run_crontab=") ->
                        runCrontab = trimmed.substringAfter("=").trim().replace("\"", "").lowercase() == "true"
                    // Both quote kinds are stripped, e.g. interva_update='30' gives 30.
                    trimmed.startsWith("interva_update=") ->
                        interval = trimmed.substringAfter("=").trim().replace("\"", "").replace("'", "")
                    trimmed.startsWith("subscription_url_clash=") -> {
                        val value = trimmed.substringAfter("=").trim()
                        // Only a value wrapped in parentheses is split. For example, ("a" 'b')
                        // gives [a, b], while an unwrapped value, or one with text after the
                        // closing parenthesis, gives an empty list.
                        clashUrls = if (value.startsWith("(") && value.endsWith(")")) {
                            splitArgs(value.substring(1, value.length - 1).trim())
                        } else emptyList()
                    }
                    trimmed.startsWith("name_provide_clash_config=") -> {
                        val value = trimmed.substringAfter("=").trim()
                        clashNames = if (value.startsWith("(") && value.endsWith(")")) {
                            splitArgs(value.substring(1, value.length - 1).trim())
                        } else emptyList()
                    }
                    // Quotes are stripped first, then ${box_dir} is replaced literally, e.g.
                    // "${box_dir}/clash/provide" becomes /data/adb/box/clash/provide.
                    trimmed.startsWith("clash_provide_path=") ->
                        clashPath = trimmed.substringAfter("=").trim().replace("\"", "").replace("'", "").replace("\${box_dir}", "/data/adb/box")
                    // A single value: both quote kinds are stripped, with no array handling.
                    trimmed.startsWith("subscription_url_singbox=") ->
                        singboxUrl = trimmed.substringAfter("=").trim().replace("'", "").replace("\"", "")
                }
            }

            return SubscriptionSettings(renew, updateSub, runCrontab, interval, clashUrls, clashNames, clashPath, singboxUrl)
        }

        // Characters outside quotes are dropped, not just spaces, so unquoted a b yields nothing.
        // Inside a quote the other quote character is kept literally, e.g. "it's" gives it's.
        // Tokens are trimmed, and empty ones are skipped.
        private fun splitArgs(input: String): List<String> {
            val tokens = mutableListOf<String>()
            val current = StringBuilder()
            var inQuote = false
            var quoteChar = '"'

            input.forEach { ch ->
                when {
                    ch == '"' || ch == '\'' -> {
                        if (!inQuote) {
                            inQuote = true; quoteChar = ch
                        } else if (ch == quoteChar) {
                            inQuote = false; current.toString().trim().takeIf { it.isNotEmpty() }?.let { tokens.add(it) }
                            current.clear()
                        } else current.append(ch)
                    }
                    ch == ' ' && !inQuote -> { /* skip spaces */ }
                    else -> if (inQuote) current.append(ch)
                }
            }
            // Flushes a quote left open at the end, so "abc yields abc.
            current.toString().trim().takeIf { it.isNotEmpty() }?.let { tokens.add(it) }
            return tokens
        }
    }

    /**
     * The injected Application, exposed as a Context.
     */
    val context: Context get() = application

    /**
     * Delegates to the companion parser, passing this view model.
     */
    fun parseSettings(content: String) = parseSettings(this, content)
}
