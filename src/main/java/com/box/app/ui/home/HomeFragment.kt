/*
 * Drives the home screen: it binds the view model's core state, IP, latency and traffic LiveData
 * to the status, IP, speed-chart and latency cards, and sends the quick-action buttons to the view
 * model. Subscription traffic comes from one of three sources: an in-memory list valid for
 * cacheTtl, a JSON copy in the home_prefs preferences, or a live fetch that runs curl through
 * RootShell and parses the subscription-userinfo header. Each source fills the shared
 * subscriptions list. updateSubscriptionSummary then renders it, and updateSubscriptionCards does
 * too when the dropdown is open. Card visibility comes from the default preferences and card order
 * from a saved id list; both read the binding, so they only run while a view exists.
 */
package com.box.app.ui.home

import android.Manifest
import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.color.MaterialColors
import com.google.android.material.R as MaterialR
import com.box.app.databinding.FragmentHomeBinding
import app.home.bind.SubscriptionViewHolder
import app.home.bind.HomeViewModel
import app.home.bind.AccessMode
import app.home.bind.Event
import app.home.bind.SuccessState as StatsMessage
import app.home.bind.ErrorState as StatsError
import app.appList.ErrorState
import app.appList.SuccessState
import com.box.app.R
import com.box.app.ui.web.WebPanelActivity
import app.home.bind.CardDragListener
import app.home.bind.CardDragStarter
import app.home.bind.UrlClickListener
import app.startup.ViewCallbackAdapter
import app.home.bind.LatencyResult
import app.home.bind.LatencyState
import app.home.bind.LatencyTesting
import app.home.bind.LatencyUnavailable
import app.home.bind.SpeedMarkerView
import app.home.bind.SubscriptionData
import app.home.bind.SubscriptionStatus
import app.home.bind.CoreRestartingState
import app.home.bind.CoreActiveState
import app.home.bind.CoreStartingState
import app.home.bind.VpnStatus
import app.home.bind.CoreStoppedState
import app.home.bind.CoreStoppingState
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import shell.root.RootShell

/**
 * Per-view state (binding, card views and holders) is reset in onDestroyView, while the
 * subscription list and cache timestamps live on the fragment instance and survive view
 * recreation.
 */
class HomeFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window,
     * which is why onResume checks _binding before touching views.
     */
    private var _binding: FragmentHomeBinding? = null
    internal val binding get() = _binding!!

    // Whether the subscription dropdown is expanded
    internal var subscriptionExpanded = false

    /**
     * The last list from any load, kept as a read-only copy; with cacheTime it lets
     * loadSubscriptionData skip fetching for cacheTtl milliseconds.
     */
    private var cachedSubscriptions: List<SubscriptionData>? = null
    /**
     * Epoch milliseconds when cachedSubscriptions was set; 0 makes the next load treat the memory
     * copy as stale.
     */
    private var cacheTime = 0L

    /**
     * Epoch milliseconds of the last card refresh that got past the refreshInterval throttle in
     * updateSubscriptionCards; 0 lets the next unforced call through.
     */
    private var lastTrafficRefresh = 0L

    /**
     * Scoped to the host activity, so its LiveData and chart data outlive this fragment's view.
     */
    internal val viewModel: HomeViewModel by activityViewModels()

    /**
     * The list the summary and every card render from; each load path replaces its whole contents
     * with clear and addAll.
     */
    internal val subscriptions = ArrayList<SubscriptionData>()

    /**
     * A load 299999 ms after cacheTime reuses the memory copy; at 300000 ms the comparison fails
     * and the persistent cache is tried next.
     */
    private val cacheTtl = 300000L // 5 minutes

    // Subscription card views and their holders, keyed by subscription URL
    internal val cardViews = mutableMapOf<String, View>()
    /**
     * Gives updateSingleSubscriptionDisplay direct access to each card's child views; a URL
     * without a holder is skipped there.
     */
    private val cardHolders = mutableMapOf<String, SubscriptionViewHolder>()

    /**
     * Minimum gap in milliseconds between unforced card refreshes; force = true ignores it.
     */
    private val refreshInterval = 100L

    /**
     * Preferences file for custom names, the persistent cache, the grid order, the subscription
     * dropdown flag and the cache-cleared signal; the status dropdown uses home_ui_state instead.
     */
    internal val prefsName = "home_prefs"

    /**
     * From Android 13 the foreground service's notification needs a runtime permission; its reply
     * starts the core either way (ViewCallbackAdapter type 5).
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ViewCallbackAdapter(5, this)::onActivityResult)

    /**
     * Key of the comma-separated list of view ids that applyGridOrder reads back.
     */
    internal val gridOrderKey = "home_grid_order"

    /**
     * Deletes custom names whose hash suffix belongs to none of the current URLs, along with the
     * matching ts entry. With URLs {a}, subscription_name_<hash of b> is removed but
     * subscription_name_<hash of a> stays. Only String values are considered, so entries of other
     * types under the same prefix are left alone.
     */
    private fun removeStaleSubscriptionNames(urls: Set<String>) {
        val prefs = requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val all = prefs.all
        // Hashing the same way getSubscriptionName does makes the key suffixes directly
        // comparable.
        val activeKeys = urls.map { hashSubscriptionUrl(it) }.toSet()
        // All removals go into one editor, which is applied once after the loop.
        val editor = prefs.edit()
        for ((key, value) in all) {
            if (key.startsWith("subscription_name_") && value is String) {
                val hash = key.removePrefix("subscription_name_")
                if (!activeKeys.contains(hash)) {
                    editor.remove(key)
                    editor.remove("subscription_name_ts_$hash")
                }
            }
        }
        editor.apply()
    }

    /**
     * Fetches the traffic headers of every subscription URL with curl and publishes the results.
     */
    private suspend fun fetchSubscriptions(urls: List<String>) {
        // Exactly one entry is added per URL, whether the fetch worked or not, so the published
        // list has the same order and length as the placeholders.
        val results = ArrayList<SubscriptionData>()
        // URLs are fetched one after another, and curl's limit is 15 s each, so several
        // unreachable URLs delay publishing by up to roughly 15 s apiece.
        urls.forEachIndexed { index, url ->
            try {
                val escapedUrl = url.replace("'", "'\"'\"'")
                // The URL is wrapped in single quotes for the shell; each embedded quote becomes
                // '"'"' (close, quoted quote, reopen) so it cannot end the quoting. -D - writes
                // response headers to stdout and -o /dev/null drops the body, so stdout holds only
                // headers plus the HTTP_CODE and TOTAL_TIME lines for parseFlowInfo; -S keeps curl's
                // error on stderr, and -f makes a 4xx or 5xx reply fail.
                val shellCommand = "{\n            echo 'Testing URL: $escapedUrl'\n            curl -sS -f -L --max-time 15 --connect-timeout 10 \\\n                 -H 'User-Agent: clash-verge/v1.3.1' \\\n                 -D - -o /dev/null \\\n                 -w \"HTTP_CODE: %{http_code}\\nTOTAL_TIME: %{time_total}\\n\" \\\n                 '$escapedUrl'\n        }"

                // Only the shell call moves to the IO dispatcher; the rest of the loop stays on
                // the caller's dispatcher, which is the main thread when loadSubscriptionData
                // launches it.
                val result = withContext(Dispatchers.IO) { RootShell.runCommand(shellCommand) }

                val exitCode = result.exitCode
                val stderr = result.stderr
                val stdout = result.stdout

                // Success needs exit code 0 and some output; with -f an HTTP error status gives a
                // non-zero exit code and lands in the else branch.
                if (exitCode == 0 && stdout.isNotEmpty()) {
                    // parseFlowInfo falls back to defaults, so a reply without the traffic header
                    // gives zero traffic and long_term_valid.
                    val parsedInfo = parseFlowInfo(stdout)
                    // index + 1 makes default names one-based: the first URL gets argument 1.
                    val subName = getSubscriptionName(url, getString(R.string.sub_default_name, index + 1))
                    val upload = parsedInfo["upload"] as? Long ?: 0L
                    val download = parsedInfo["download"] as? Long ?: 0L
                    val total = parsedInfo["total"] as? Long ?: 0L
                    val expiryDate = parsedInfo["expiryDate"] as? String ?: "long_term_valid"
                    results.add(
                        SubscriptionData(
                            subName,
                            url,
                            upload,
                            download,
                            total,
                            expiryDate,
                            getSubscriptionStatus(upload, download, total, expiryDate)
                        )
                    )
                } else {
                    Log.w("SubscriptionCard", "Failed to load subscription $index: exitCode=${result.exitCode}, stdout=$stdout, stderr=$stderr")

                    // Order matters: stderr checks run before the HTTP_CODE checks, and the first
                    // match wins.
                    val errorStatus = when {
                        // Each check is a plain substring test on curl's stderr; for example, a
                        // host lookup failure whose message mentions resolve maps to the DNS
                        // error.
                        stderr.contains("timed out") -> getString(R.string.error_timeout)
                        stderr.contains("resolve") -> getString(R.string.error_dns)
                        stderr.contains("connect") -> getString(R.string.error_connect)
                        // Reached only when stderr matched none of the words above; a line
                        // HTTP_CODE: 403 in stdout then selects the auth error and 503 the server
                        // error.
                        stdout.contains("HTTP_CODE: 4") -> getString(R.string.error_auth)
                        stdout.contains("HTTP_CODE: 5") -> getString(R.string.error_server)
                        else -> getString(R.string.error_network)
                    }

                    // The failed row has zero traffic, so updateSingleSubscriptionDisplay treats
                    // it as missing data and shows its error layout whatever the status text is.
                    results.add(
                        SubscriptionData(
                            getSubscriptionName(url, getString(R.string.sub_default_name, index + 1)),
                            url,
                            0L,
                            0L,
                            0L,
                            "2025-12-31",
                            errorStatus
                        )
                    )
                }
            } catch (e: Exception) {
                // An exception in one URL's fetch only affects that row: it gets status exception,
                // and the loop carries on with the next URL.
                Log.e("SubscriptionCard", "Exception loading subscription $index", e)
                results.add(
                    SubscriptionData(
                        getSubscriptionName(url, getString(R.string.sub_default_name, index + 1)),
                        url,
                        0L,
                        0L,
                        0L,
                        "2025-12-31",
                        "exception"
                    )
                )
            }
        }

        // Publishing touches views and the shared list, so it runs on the main thread; the memory
        // cache, its timestamp and the persisted copy are all set from the same results.
        withContext(Dispatchers.Main) {
            subscriptions.clear()
            subscriptions.addAll(results)
            cachedSubscriptions = results.toList()
            cacheTime = System.currentTimeMillis()
            savePersistentCache(results)
            updateSubscriptionSummary()
            if (subscriptionExpanded) {
                // force bypasses the refreshInterval throttle so the freshly fetched rows appear
                // at once.
                updateSubscriptionCards(force = true)
            }
        }
    }

    /**
     * Writes each subscription as a JSON object using the field names loadPersistentCache reads
     * back, plus a save time. A failure is only logged; the in-memory list is already set by then.
     */
    internal fun savePersistentCache(subscriptions: List<SubscriptionData>) {
        try {
            val array = JSONArray()
            subscriptions.forEach { sub ->
                val obj = JSONObject()
                obj.put("name", sub.name)
                obj.put("url", sub.url)
                obj.put("upload", sub.upload)
                obj.put("download", sub.download)
                obj.put("total", sub.total)
                obj.put("expiryDate", sub.expiryDate)
                obj.put("status", sub.status)
                array.put(obj)
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putString("subscription_persist_cache_json", array.toString())
                .putLong("subscription_persist_cache_time", System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            Log.w("SubscriptionCard", "Failed to save persistent cache", e)
        }
    }

    /**
     * Shows one placeholder entry per URL until the real data arrives.
     */
    private fun showSubscriptionPlaceholders(urls: List<String>) {
        // Placeholders have zero traffic and status normal. Until fetchSubscriptions publishes,
        // the summary therefore reads as no traffic info, and any expanded card shows the error
        // layout for missing data.
        subscriptions.clear()
        urls.forEachIndexed { index, url ->
            val name = getSubscriptionName(url, getString(R.string.sub_default_name, index + 1))
            subscriptions.add(SubscriptionData(name, url, 0L, 0L, 0L, "2025-12-31", "normal"))
        }
        updateSubscriptionSummary()
        if (subscriptionExpanded) {
            updateSubscriptionCards(force = true)
        }
    }

    /**
     * Testing and unavailable states use the theme's secondary text color. A result is colored by
     * thresholds: 150 ms is good, 350 ms medium, and 500 ms bad, since 500 is not below 500. A
     * state of any other type leaves the view unchanged.
     */
    private fun updateLatencyText(textView: TextView, state: LatencyState) {
        val defaultColor = MaterialColors.getColor(textView, android.R.attr.textColorSecondary)
        if (state is LatencyTesting) {
            textView.text = "... ms"
            textView.setTextColor(defaultColor)
            return
        }
        if (state is LatencyUnavailable) {
            textView.text = "N/A"
            textView.setTextColor(defaultColor)
            return
        }
        if (state is LatencyResult) {
            textView.text = "${state.delayMs} ms"
            val colorRes = if (state.delayMs < 200L) R.color.value_good else if (state.delayMs < 500L) R.color.value_medium else R.color.value_bad
            textView.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
        }
    }

    /**
     * Recomputes both status lines from all four inputs. Four observers call it, each passing its
     * fresh value and reading the other three from the view model, so the text stays consistent
     * whichever LiveData changes last.
     */
    private fun updateVpnStatus(state: VpnStatus?, ip: String?, country: String?, mode: String?) {
        val isRunning = state is CoreActiveState
        binding.tvStatusValue.text = when (state) {
            is CoreActiveState -> getString(R.string.status_title_running, mode)
            is CoreStoppingState -> getString(R.string.status_title_stopping)
            is CoreStoppedState -> getString(R.string.status_title_stopped)
            is CoreStartingState -> getString(R.string.status_title_starting)
            is CoreRestartingState -> getString(R.string.status_title_restarting)
            else -> getString(R.string.status_title_unknown)
        }
        binding.tvStatusDesc.text = if (isRunning) {
            // Null, blank or "-" counts as unknown. A known IP without a country gives the IP-only
            // text; a country without an IP falls back to the plain running text.
            val ipText = if (ip == null || ip.isBlank() || ip == "-") null else ip
            val countryText = if (country == null || country.isBlank() || country == "-") null else country
            if (ipText != null && countryText != null) {
                getString(R.string.status_desc_running_ip, ipText, countryText)
            } else if (ipText != null) {
                getString(R.string.status_desc_running_ip_only, ipText)
            } else {
                getString(R.string.status_desc_running)
            }
        } else {
            // Every non-running state except restarting, including null and unknown ones, shows
            // the stopped description.
            if (state is CoreRestartingState) getString(R.string.status_desc_restarting) else getString(R.string.status_desc_stopped)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        // Visibility is applied before the view is returned, so hidden cards are already gone at
        // the first layout.
        applyCardVisibility()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached card views belong to the old hierarchy; clearing them makes
        // updateSubscriptionCards inflate new cards for the next view.
        cardViews.clear()
        cardHolders.clear()

        // The chart data lives in the activity-scoped view model and is reattached in
        // onViewCreated; here the chart lets go of it before the binding is dropped.
        binding.layoutInternetSpeed.chart.data = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Re-reads card visibility so settings changed on another screen take effect on return.
        if (_binding != null) applyCardVisibility()

        // Invalidate all caches if another screen asked for it
        val prefs = requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Another screen requests a full reset through this flag; it is cleared first so the reset
        // runs only once per request.
        val needsRefresh = prefs.getBoolean("subscription_cache_cleared", false)

        if (needsRefresh) {
            prefs.edit().putBoolean("subscription_cache_cleared", false).apply()

            // Every cache layer is dropped: the memory list and its time, the card views and
            // holders, the throttle time and the persisted JSON. Because apply updates the
            // in-memory preferences immediately, loadSubscriptionData finds no cache and fetches
            // live.
            cachedSubscriptions = null
            cacheTime = 0L
            // With cardViews empty, the next updateSubscriptionCards finds the container's
            // children unmatched and rebuilds every card.
            cardViews.clear()
            cardHolders.clear()
            lastTrafficRefresh = 0L

            requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .remove("subscription_persist_cache_json")
                .remove("subscription_persist_cache_time")
                .apply()

            loadSubscriptionData()
        }

        if (_binding != null && subscriptionExpanded && subscriptions.isNotEmpty()) {
            // Unforced, so a resume within refreshInterval of the last refresh redraws nothing.
            updateSubscriptionCards(force = false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // LiveData delivers the current value once the view lifecycle is started, so the status
        // text is filled without waiting for a change.
        viewModel.coreState.observe(viewLifecycleOwner) { state ->
            updateVpnStatus(state, viewModel.publicIp.value, viewModel.countryCode.value, viewModel.networkMode.value?.toString())
        }

        // Status section expand/collapse - persist state
        val homePrefs = requireContext().getSharedPreferences("home_ui_state", Context.MODE_PRIVATE)
        // Collapsed by default when nothing has been saved yet.
        val sectionsExpanded = homePrefs.getBoolean("status_dropdown_expanded", false)

        binding.statusSections.visibility = if (sectionsExpanded) View.VISIBLE else View.GONE
        binding.btnToggleSections.rotation = if (sectionsExpanded) 180f else 0f

        binding.btnToggleSections.setOnClickListener {
            // The current visibility, not a stored flag, decides the new state, so each click
            // inverts what is shown.
            val isCurrentlyExpanded = binding.statusSections.visibility == View.VISIBLE
            val newState = !isCurrentlyExpanded

            binding.statusSections.visibility =
                if (newState) View.VISIBLE else View.GONE

            // Rotating by 180 degrees flips the arrow to match the expanded state, over 120 ms.
            binding.btnToggleSections.animate()
                .rotation(if (newState) 180f else 0f)
                .setDuration(120)
                .start()

            homePrefs.edit().putBoolean("status_dropdown_expanded", newState).apply()
        }

        // These observers copy values straight into text views; a null value sets null text
        // through the safe call.
        viewModel.uptime.observe(viewLifecycleOwner) { binding.tvStatusUptime.text = it?.toString() }
        viewModel.memoryUsage.observe(viewLifecycleOwner) { binding.tvStatusMemory.text = it?.toString() }
        viewModel.coreLabel.observe(viewLifecycleOwner) { binding.tvStatusCore.text = it?.toString() }
        viewModel.connectionCount.observe(viewLifecycleOwner) { binding.tvStatusConnections.text = it?.toString() }
        viewModel.statusLoading.observe(viewLifecycleOwner) { binding.progressStatus.isVisible = it }
        viewModel.statusIcon.observe(viewLifecycleOwner) { binding.ivStatus.setImageResource(it) }
        // A mode change re-renders the running title, which includes the mode.
        viewModel.networkMode.observe(viewLifecycleOwner) { mode ->
            updateVpnStatus(viewModel.coreState.value, viewModel.publicIp.value, viewModel.countryCode.value, mode?.toString())
        }

        // IP card
        val ipBinding = binding.layoutIp
        // Only the flag is set here; its visibility follows the access mode below.
        viewModel.countryFlag.observe(viewLifecycleOwner) { flag ->
            ipBinding.tvCountryFlag.text = flag
        }
        // The public IP only feeds the status description; the IP card's address text comes from
        // ipDisplay.
        viewModel.publicIp.observe(viewLifecycleOwner) { ip ->
            updateVpnStatus(viewModel.coreState.value, ip, viewModel.countryCode.value, viewModel.networkMode.value?.toString())
        }
        viewModel.countryCode.observe(viewLifecycleOwner) { country ->
            ipBinding.tvIpCountry.text = country
            // The country updates both the IP card and the status description.
            updateVpnStatus(viewModel.coreState.value, viewModel.publicIp.value, country, viewModel.networkMode.value?.toString())
        }
        viewModel.ipDisplay.observe(viewLifecycleOwner) { ip ->
            ipBinding.tvIpAddress.text = ip
        }

        // Internet speed chart
        val chart = binding.layoutInternetSpeed.chart
        // The chart shares the view model's data object, so new samples only need a redraw, not a
        // copy.
        chart.data = viewModel.chartData

        // The colors come from theme attributes; "chart" only labels the error MaterialColors
        // throws if an attribute is missing.
        val uploadColor = MaterialColors.getColor(requireContext(), MaterialR.attr.colorPrimary, "chart")
        val downloadColor = MaterialColors.getColor(requireContext(), MaterialR.attr.colorTertiary, "chart")

        // The view model's chart data holds the download set at index 0 and the upload set at
        // index 1; the casts throw otherwise.
        val uploadSet = viewModel.chartData.getDataSetByIndex(1) as LineDataSet
        // Upload is drawn in the primary color and download in the tertiary color.
        setupDataSetStyle(uploadSet, uploadColor)

        val downloadSet = viewModel.chartData.getDataSetByIndex(0) as LineDataSet
        setupDataSetStyle(downloadSet, downloadColor)

        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.setTouchEnabled(true)
        chart.isDragEnabled = true
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
        chart.isHighlightPerDragEnabled = true
        chart.setDrawGridBackground(false)
        chart.xAxis.isEnabled = false
        chart.axisLeft.isEnabled = false
        chart.axisRight.isEnabled = false

        // Start from right side
        chart.post {
            // Posting waits until the chart has been laid out; moving to the entry count scrolls
            // to the newest samples at the right edge.
            chart.moveViewToX(chart.data.entryCount.toFloat())
        }

        // The marker shows values for the entry highlighted by touch or drag, which the settings
        // above allow.
        val marker: MarkerView = SpeedMarkerView(requireContext())
        marker.setChartView(chart)
        chart.marker = marker

        // The sample value is not used; the observer only makes the chart recompute its bounds and
        // redraw from the shared data.
        viewModel.trafficSample.observe(viewLifecycleOwner) {
            chart.notifyDataSetChanged()
            chart.invalidate()
        }

        // Latency card
        viewModel.baiduLatency.observe(viewLifecycleOwner) { state ->
            updateLatencyText(binding.layoutLatency.tvLatency1, state)
        }
        // The three latency states map in order to tvLatency1, tvLatency2 and tvLatency3.
        viewModel.cloudflareLatency.observe(viewLifecycleOwner) { state ->
            updateLatencyText(binding.layoutLatency.tvLatency2, state)
        }
        viewModel.googleLatency.observe(viewLifecycleOwner) { state ->
            updateLatencyText(binding.layoutLatency.tvLatency3, state)
        }
        // The pair is destructured as upload first, then download.
        viewModel.internetSpeedText.observe(viewLifecycleOwner) { (upload, download) ->
            binding.layoutInternetSpeed.tvUploadSpeed.text = upload
            binding.layoutInternetSpeed.tvDownloadSpeed.text = download
        }

        // Quick actions
        binding.btnStartBox.setOnClickListener {
            // Starting goes through startBox for the permission check; stop and restart call the
            // view model directly.
            startBox()
        }
        binding.btnStopBox.setOnClickListener {
            viewModel.stopBox(requireContext())
        }
        binding.btnRestartBox.setOnClickListener {
            viewModel.restartBox(requireContext())
        }
        binding.btnLiveMonitor.setOnClickListener {
            // Runs the same latency test as the latency card's refresh button.
            viewModel.testLatency()
        }
        binding.layoutIp.root.setOnClickListener {
            viewModel.refreshIp()
        }
        binding.layoutIp.btnRefreshIp.setOnClickListener {
            viewModel.refreshIp()
        }
        binding.layoutLatency.btnRefreshLatency.setOnClickListener {
            viewModel.testLatency()
        }

        // The outcome of a start, stop or restart: a success names the string resource of its text.
        viewModel.actionResults.observe(viewLifecycleOwner) { event ->
            when (val result = (event as Event<*>).getContentIfNotHandled()) {
                is StatsMessage -> {
                    // The message is treated as a string resource name; getIdentifier returns 0
                    // when no such resource exists, and the raw message is shown instead.
                    val id = resources.getIdentifier(result.message, "string", requireContext().packageName)
                    Toast.makeText(requireContext(), if (id != 0) getString(id) else result.message, Toast.LENGTH_SHORT).show()
                }
                is StatsError -> Toast.makeText(requireContext(), getString(R.string.operation_failed, result.message), Toast.LENGTH_LONG).show()
            }
        }

        // Panel card: the running core's dashboard opens in the web panel; a stopped core asks
        // to be started first.
        binding.cardPanel.setOnClickListener {
            // A false return means there is no dashboard to open, so the user is told to start the
            // core first.
            if (!viewModel.openDashboard()) {
                Toast.makeText(requireContext(), R.string.start_core_first, Toast.LENGTH_SHORT).show()
            }
        }
        // The URL arrives as Any and is cast to String for the extra_url extra; an error shows its
        // message instead.
        viewModel.dashboardUrl.observe(viewLifecycleOwner) { event ->
            when (val result = event.getContentIfNotHandled()) {
                is SuccessState -> startActivity(
                    Intent(requireContext(), WebPanelActivity::class.java).putExtra("extra_url", result.value as String)
                )
                is ErrorState -> Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }

        // LAN/WAN switch of the IP card; the flag belongs to the public address only.
        ipBinding.tvIpMode.setOnClickListener { viewModel.toggleAccessMode() }
        // LAN mode hides the flag and labels the switch LAN; every other mode counts as WAN.
        viewModel.accessMode.observe(viewLifecycleOwner) { mode ->
            ipBinding.tvIpMode.setText(if (mode == AccessMode.LAN) R.string.proxy_lan else R.string.proxy_wan)
            ipBinding.tvCountryFlag.isVisible = mode != AccessMode.LAN
        }

        // Initialize subscription card, showing the persisted cache first if there is one
        subscriptions.clear()

        // A persisted cache is shown at once without fetching. Without one, the summary first
        // shows the empty list, and loadSubscriptionData either reuses a fresh memory copy or
        // fetches live.
        if (loadPersistentCache()) {
            updateSubscriptionSummary()
            if (subscriptionExpanded) {
                updateSubscriptionCards(force = true)
            }
        } else {
            updateSubscriptionSummary()
            loadSubscriptionData()
        }

        // Subscription dropdown expand/collapse - persist state
        val subPrefs = requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // subscriptionExpanded is read after the cache branch above, so that branch always sees the
        // field's previous value; the expanded refresh below covers the restored state.
        subscriptionExpanded = subPrefs.getBoolean("subscription_dropdown_expanded", false)

        // Restores the dropdown's visibility and arrow rotation without animating.
        val subscriptionBinding = binding.layoutSubscription
        subscriptionBinding.contentSubscription.visibility =
            if (subscriptionExpanded) View.VISIBLE else View.GONE
        subscriptionBinding.btnToggleSubscription.rotation =
            if (subscriptionExpanded) 180f else 0f

        if (subscriptionExpanded) {
            updateSubscriptionCards(force = true)
        }

        subscriptionBinding.btnToggleSubscription.setOnClickListener {
            // The current visibility decides the new state, as with the status sections.
            val willExpand = subscriptionBinding.contentSubscription.visibility != View.VISIBLE
            subscriptionExpanded = willExpand

            subscriptionBinding.contentSubscription.visibility =
                if (willExpand) View.VISIBLE else View.GONE

            subscriptionBinding.btnToggleSubscription.animate()
                .rotation(if (willExpand) 180f else 0f)
                .setDuration(120)
                .start()

            subPrefs.edit().putBoolean("subscription_dropdown_expanded", willExpand).apply()

            // Collapsing leaves the cards in the container; only expanding forces a refresh, which
            // also reuses existing cards.
            if (willExpand) {
                updateSubscriptionCards(force = true)
            }
        }

        // Long press starts dragging a card
        listOf<ViewGroup>(
            binding.cardStatus,
            binding.cardSubscription,
            binding.cardActions,
            binding.layoutIp.root,
            binding.cardNetSpeed,
            binding.cardLatency,
            binding.cardPanel
        ).forEach {
            // Each card gets its own long-press listener, covering all seven cards of the grid.
            it.setOnLongClickListener(CardDragStarter())
        }

        val grid = binding.gridCards
        // Appearing, disappearing and changing transitions animate cards moving in the grid over
        // 160 ms.
        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.APPEARING)
        transition.enableTransitionType(LayoutTransition.DISAPPEARING)
        transition.enableTransitionType(LayoutTransition.CHANGING)
        transition.setDuration(160)
        grid.layoutTransition = transition

        // One grid-level listener handles drops for all cards; it receives this fragment as well
        // as the grid.
        grid.setOnDragListener(CardDragListener(grid, this))

        // Runs after the listeners are attached, since it moves the existing child views rather
        // than recreating them.
        applyGridOrder()
    }

    /**
     * Reorders the grid's children to follow the saved id list. Unknown or non-numeric ids are
     * skipped, and children missing from the list keep their relative order after the listed ones.
     * Example: saved "3,1" with children [1,2,3] gives [3,1,2]. A duplicate id or a child without
     * an id makes the sizes differ, and the grid is then left as it is.
     */
    private fun applyGridOrder() {
        val saved = requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getString(gridOrderKey, null) ?: return
        val grid = binding.gridCards

        // A LinkedHashMap keeps the children's current order.
        val idToView = LinkedHashMap<Int, View>()
        for (i in 0 until grid.childCount) {
            val child = grid.getChildAt(i)
            if (child.id != View.NO_ID) idToView[child.id] = child
        }

        val order = saved.split(",").mapNotNull { it.toIntOrNull() }
        val ordered = order.mapNotNull { idToView[it] }.toMutableList()
        for (i in 0 until grid.childCount) {
            val child = grid.getChildAt(i)
            if (child.id != View.NO_ID && !ordered.contains(child)) ordered.add(child)
        }

        // Views are detached and re-added only when every child has a place, so the grid keeps all
        // of its cards.
        if (ordered.size == grid.childCount) {
            grid.removeAllViews()
            ordered.forEach { grid.addView(it) }
        }
    }

    /**
     * With nothing saved, all seven cards are visible; a saved empty set hides every card. The
     * safe calls let a layout without one of the ids pass.
     */
    private fun applyCardVisibility() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val defaults = setOf("status", "subscription", "actions", "ip", "netspeed", "latency", "panel")
        val saved = prefs.getStringSet("home_cards", defaults) ?: defaults

        binding.root.findViewById<View>(R.id.card_status)?.isVisible = saved.contains("status")
        binding.root.findViewById<View>(R.id.card_subscription)?.isVisible = saved.contains("subscription")
        binding.root.findViewById<View>(R.id.card_actions)?.isVisible = saved.contains("actions")
        binding.root.findViewById<View>(R.id.layout_ip)?.isVisible = saved.contains("ip")
        binding.root.findViewById<View>(R.id.card_net_speed)?.isVisible = saved.contains("netspeed")
        binding.root.findViewById<View>(R.id.card_latency)?.isVisible = saved.contains("latency")
        binding.root.findViewById<View>(R.id.card_panel)?.isVisible = saved.contains("panel")
    }

    /**
     * Each line is drawn without point circles or value labels, as a cubic curve of width 1.6 with
     * a filled area below it.
     */
    private fun setupDataSetStyle(lineDataSet: LineDataSet, lineColor: Int) {
        lineDataSet.color = lineColor

        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawValues(false)
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER

        // Smooth curve
        lineDataSet.cubicIntensity = 0.2f
        lineDataSet.lineWidth = 1.6f
        lineDataSet.setDrawFilled(true)

        // Gradient fill from half transparent to fully transparent
        val alphaStart = 128
        // The fill fades from the line color at alpha 128 at the top to fully transparent at the
        // bottom.
        val alphaEnd = 0
        val gradientColors = intArrayOf(
            ColorUtils.setAlphaComponent(lineColor, alphaStart),
            ColorUtils.setAlphaComponent(lineColor, alphaEnd)
        )
        lineDataSet.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, gradientColors
        ).apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
    }

    /**
     * Turns a subscription URL into a safe preference key suffix.
     */
    internal fun hashSubscriptionUrl(name: String): String {
        // Hex-encodes the SHA-1 digest with two lowercase digits per byte, giving 40 characters
        // for any input; "%02x" prints a negative byte such as -1 as ff. If the digest cannot be
        // computed, every non-alphanumeric character becomes an underscore instead, e.g. "a:b"
        // becomes "a_b".
        return try {
            // SHA-1 hash gives a fixed-length key
            val md = MessageDigest.getInstance("SHA-1")
            val hashBytes = md.digest(name.toByteArray(Charsets.UTF_8))
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            name.replace(Regex("[^A-Za-z0-9]"), "_")
        }
    }

    /**
     * Uses the cheapest source first: the memory copy while it is younger than cacheTtl, then the
     * persisted JSON, then a live fetch. Each path ends with the summary updated, and with the
     * cards forced to refresh when the dropdown is expanded.
     */
    private fun loadSubscriptionData() {
        val now = System.currentTimeMillis()
        val cached = cachedSubscriptions
        if (cached != null && now - cacheTime < cacheTtl) {
            subscriptions.clear()
            subscriptions.addAll(cached)
            updateSubscriptionSummary()
            if (subscriptionExpanded) {
                updateSubscriptionCards(force = true)
            }
            return
        }

        if (!loadPersistentCache()) {
            // The coroutine is tied to the view lifecycle, so leaving the screen cancels a fetch
            // in progress at its next suspension point.
            viewLifecycleOwner.lifecycleScope.launch {
                val urls = viewModel.loadSubscriptionUrls()
                // Stale names are removed before the placeholders read names, so those reads see
                // only current entries.
                removeStaleSubscriptionNames(urls.toSet())
                showSubscriptionPlaceholders(urls)
                fetchSubscriptions(urls)
            }
            return
        }

        updateSubscriptionSummary()
        if (subscriptionExpanded) {
            updateSubscriptionCards(force = true)
        }
    }

    /**
     * Returns true only when a non-empty JSON array was parsed; subscriptions and the memory cache
     * then hold the loaded list. A read or parse error is logged and reported as false, and
     * subscriptions is left untouched because it is cleared only after the loop succeeds.
     */
    private fun loadPersistentCache(): Boolean {
        try {
            val jsonStr = requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString("subscription_persist_cache_json", null) ?: return false

            val array = JSONArray(jsonStr)
            if (array.length() == 0) return false

            val loaded = ArrayList<SubscriptionData>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                // Missing fields fall back to an empty string or 0, and a missing status falls
                // back to the localized normal status.
                loaded.add(
                    SubscriptionData(
                        obj.optString("name"),
                        obj.optString("url"),
                        obj.optLong("upload"),
                        obj.optLong("download"),
                        obj.optLong("total"),
                        obj.optString("expiryDate"),
                        obj.optString("status", getString(R.string.sub_status_normal))
                    )
                )
            }

            subscriptions.clear()
            subscriptions.addAll(loaded)
            cachedSubscriptions = loaded.toList()
            // cacheTime is set to now rather than to the saved time, so data restored from disk
            // counts as fresh for a full cacheTtl.
            cacheTime = System.currentTimeMillis()
            return true
        } catch (e: Exception) {
            Log.w("SubscriptionCard", "Failed to load persistent cache", e)
            return false
        }
    }

    /**
     * Get status string based on subscription information
     */
    internal fun getSubscriptionStatus(upload: Long, download: Long, total: Long, expiryDate: String): String {
        // The checks run in order: expired, then exhausted, then warning. Example: 9 GB used of 10
        // GB with expiry 3 days away gives warning, while 10 GB of 10 GB gives exhausted even
        // though 3 days remain.
        val used = upload + download

        // Days until expiry, 30 when the date cannot be parsed
        var daysUntilExpiry = 30
        try {
            val today = LocalDate.now()
            val expiry = LocalDate.parse(expiryDate)
            daysUntilExpiry = ChronoUnit.DAYS.between(today, expiry).toInt()
        } catch (e: Exception) {
        }

        return when {
            daysUntilExpiry < 0 -> getString(R.string.sub_status_expired)
            // total > 0 keeps a subscription with an unknown total from counting as exhausted.
            used >= total && total > 0L -> getString(R.string.sub_status_exhausted)
            daysUntilExpiry <= 5 -> getString(R.string.sub_status_warning)
            else -> getString(R.string.sub_status_normal)
        }
    }

    /**
     * Get custom name for subscription, use default name if not set
     */
    private fun getSubscriptionName(url: String, defaultName: String): String {
        val prefs = requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val key = "subscription_name_${hashSubscriptionUrl(url)}"
        // Names are looked up by URL hash, so a custom name follows its URL when subscriptions are
        // reordered.
        val customName = prefs.getString(key, defaultName)
        return customName ?: defaultName
    }

    /**
     * Update subscription count and total traffic display
     */
    private fun updateSubscriptionSummary() {
        // Sums cover every entry; failed rows add zero. Remaining is floored at 0, so 12 GB used
        // of 10 GB shows 0B of 10.0GB.
        val totalAvailable = subscriptions.sumOf { it.total }
        val totalUsed = subscriptions.sumOf { it.upload + it.download }
        val remainingTraffic = maxOf(0L, totalAvailable - totalUsed)

        binding.layoutSubscription.tvTotalUsage.text = getString(R.string.sub_count, subscriptions.size)

        val statusDaysRemaining = binding.layoutSubscription.tvDaysRemaining
        // Without any known total, only the count is shown and the second line reads as no traffic
        // info.
        if (totalAvailable > 0) {
            statusDaysRemaining.text = getString(
                R.string.sub_remaining_of_total,
                formatTraffic(remainingTraffic),
                formatTraffic(totalAvailable)
            )
            return
        }
        statusDaysRemaining.text = getString(R.string.sub_no_traffic_info)
    }

    /**
     * Update single subscription display
     */
    internal fun updateSingleSubscriptionDisplay(subscription: SubscriptionData, index: Int) {
        // Fills one card, reused across refreshes, either with traffic, progress, expiry and
        // refresh time, or with an error message. index is the row's position and is used only to
        // hide the divider under the last card.
        val url = subscription.url
        val download = subscription.download
        val upload = subscription.upload
        val totalTraffic = subscription.total
        val status = subscription.status
        val vh = cardHolders[url] ?: return

        val divider = vh.dividerView
        val tvSubscriptionName = vh.nameView
        val tvRefreshTime = vh.lastRefreshView
        val detailLayout = vh.progressContainer
        val tvExpiry = vh.expiryView
        val trafficLayout = vh.statsContainer

        // A row goes to the error layout when its status contains any of these words, ignoring
        // case, or when all three traffic numbers are zero.
        val isErrorStatus = status.contains("error", true) ||
            status.contains("timeout", true) ||
            status.contains("dns", true) ||
            status.contains("connect", true) ||
            status.contains("auth", true) ||
            status.contains("server", true) ||
            status.contains("network", true)
        val isMissingData = totalTraffic == 0L && upload == 0L && download == 0L

        if (!isErrorStatus && !isMissingData) {
            trafficLayout.visibility = View.VISIBLE
            detailLayout.visibility = View.VISIBLE
            tvRefreshTime.visibility = View.VISIBLE

            val expiryDate = subscription.expiryDate
            tvSubscriptionName.text = subscription.name
            vh.uploadView.text = formatTraffic(upload)
            vh.downloadView.text = formatTraffic(download)
            vh.remainingView.text = formatTraffic(maxOf(0L, totalTraffic - (upload + download)))
            vh.usedView.text = getString(R.string.sub_used_format, formatTraffic(upload + download))
            vh.totalView.text = getString(R.string.sub_total_format, formatTraffic(totalTraffic))

            val pbTraffic = vh.progressView
            // Progress is used × 100 / total, capped at 100: 3 GB of 4 GB gives 75, which the
            // color step below turns orange. An unknown total shows 0.
            pbTraffic.progress =
                if (totalTraffic > 0L) minOf(100, ((upload + download) * 100 / totalTraffic).toInt()) else 0

            // Progress bar color based on usage percentage
            val progressPercent =
                if (totalTraffic > 0L) minOf(100, ((upload + download) * 100 / totalTraffic).toInt()) else 0

            val progressColor = when {
                progressPercent >= 95 -> ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark)
                progressPercent >= 75 -> ContextCompat.getColor(requireContext(), android.R.color.holo_orange_dark)
                else -> MaterialColors.getColor(pbTraffic, MaterialR.attr.colorPrimary)
            }

            pbTraffic.setIndicatorColor(progressColor)
            // The track uses the same color at alpha 60, so it tints along with the indicator.
            pbTraffic.trackColor = ColorUtils.setAlphaComponent(progressColor, 60)

            val daysRemaining = subscription.daysUntilExpiry()
            // long_term_valid is always normal; otherwise fewer than 0 days is expired, 0 to 5
            // days is a warning, and anything more is normal.
            val expiryStatus = if (expiryDate == "long_term_valid") {
                SubscriptionStatus.NORMAL
            } else {
                val days = subscription.daysUntilExpiry()
                if (days < 0) SubscriptionStatus.EXPIRED
                else if (days <= 5) SubscriptionStatus.WARNING
                else SubscriptionStatus.NORMAL
            }

            // More than 3650 days remaining also reads as long term. A date that fails to parse
            // lands in the catch and shows the unknown-expiry text.
            val expiryText = try {
                if (expiryDate == "long_term_valid") {
                    getString(R.string.sub_long_term)
                } else if (daysRemaining > 3650) {
                    getString(R.string.sub_long_term)
                } else {
                    val date = LocalDate.parse(expiryDate)
                    val formattedDate = date.format(DateTimeFormatter.ofPattern(getString(R.string.date_format), Locale.US))
                    when {
                        // abs turns the negative count into days since expiry.
                        daysRemaining < 0 -> getString(R.string.sub_expired, formattedDate, abs(daysRemaining))
                        daysRemaining == 0 -> getString(R.string.sub_expires_today, formattedDate)
                        daysRemaining <= 5 -> getString(R.string.sub_expiring_soon, formattedDate, daysRemaining)
                        else -> getString(R.string.sub_expires, formattedDate, daysRemaining)
                    }
                }
            } catch (e: Exception) {
                getString(R.string.sub_expiry_unknown)
            }
            tvExpiry.text = expiryText

            // Last time this subscription was refreshed
            val lastRefreshTime = requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getLong("subscription_last_refresh_${hashSubscriptionUrl(url)}", 0L)

            var refreshTimeStr = ""
            if (lastRefreshTime > 0L) {
                try {
                    val zone = ZoneId.systemDefault()
                    val dateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(lastRefreshTime), zone).toLocalDateTime()
                    val today = LocalDate.now(zone)
                    // A refresh from today shows only HH:mm; older ones add MM-dd in front.
                    refreshTimeStr = if (dateTime.toLocalDate() == today) {
                        dateTime.format(DateTimeFormatter.ofPattern("HH:mm"))
                    } else {
                        dateTime.format(DateTimeFormatter.ofPattern("MM-dd HH:mm"))
                    }
                } catch (e: Exception) {
                }
            }
            tvRefreshTime.text = refreshTimeStr

            val expiryColor = when (expiryStatus) {
                SubscriptionStatus.NORMAL -> ContextCompat.getColor(requireContext(), android.R.color.darker_gray)
                SubscriptionStatus.WARNING -> ContextCompat.getColor(requireContext(), android.R.color.holo_orange_dark)
                SubscriptionStatus.EXPIRED -> ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark)
            }
            tvExpiry.setTextColor(expiryColor)
            // Restores start alignment, because the error branch centers this same reused view.
            tvExpiry.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

            // Hide divider for the last item
            divider.visibility = if (index == subscriptions.size - 1) View.GONE else View.VISIBLE
            return
        }

        // Error state: show an error message instead of traffic data
        tvSubscriptionName.text = subscription.name
        trafficLayout.visibility = View.GONE
        detailLayout.visibility = View.GONE

        // The first match wins, so a status containing both connect and timeout shows the timeout
        // message.
        val errorMessage = when {
            status.contains("timeout", true) -> getString(R.string.sub_error_timeout)
            status.contains("dns", true) -> getString(R.string.sub_error_dns)
            status.contains("connect", true) -> getString(R.string.sub_error_connect)
            status.contains("auth", true) -> getString(R.string.sub_error_auth)
            status.contains("server", true) -> getString(R.string.sub_error_server)
            status.contains("network", true) -> getString(R.string.sub_error_network)
            // The status fetchSubscriptions sets when an exception was thrown.
            status.contains("exception", true) -> getString(R.string.sub_error_exception)
            status.contains("error", true) -> getString(R.string.sub_error_generic)
            else -> getString(R.string.sub_error_other)
        }

        tvExpiry.text = errorMessage
        tvExpiry.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark))
        tvExpiry.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // The normal branch makes this view visible again when the row recovers.
        tvRefreshTime.visibility = View.GONE

        divider.visibility = if (index == subscriptions.size - 1) View.GONE else View.VISIBLE
    }

    /**
     * Rebuilds the subscription card list if needed and refreshes every card.
     * @param force Refresh even if the last refresh was less than [refreshInterval] ago
     */
    internal fun updateSubscriptionCards(force: Boolean) {
        // Unforced calls within refreshInterval of the last refresh return without doing anything.
        val currentTime = System.currentTimeMillis()
        if (!force && currentTime - lastTrafficRefresh < refreshInterval) {
            return
        }
        lastTrafficRefresh = currentTime

        val container = binding.layoutSubscription.containerSubscriptionCards

        // Drop cached views of subscriptions that no longer exist
        val activeUrls = subscriptions.map { it.url }.toSet()
        // Removing keys from the key views drops the matching entries, so views of removed URLs
        // are released.
        cardViews.keys.retainAll(activeUrls)
        cardHolders.keys.retainAll(activeUrls)

        // A rebuild is needed when the counts differ or when any position holds something other
        // than that URL's cached card, for example after a reorder or after the caches were
        // cleared.
        val needsRebuild = container.childCount != subscriptions.size ||
            subscriptions.mapIndexed { index, sub ->
                (if (index < container.childCount) container.getChildAt(index) else null) != cardViews[sub.url]
            }.any { it }

        if (needsRebuild) {
            // Cards already cached are re-added instead of inflated, so only URLs without a card
            // are inflated.
            container.removeAllViews()
            subscriptions.forEach { sub ->
                val card = cardViews[sub.url] ?: run {
                    val url = sub.url
                    // Inflated without a parent, so the container applies its default layout
                    // params in addView.
                    val view = layoutInflater.inflate(R.layout.item_subscription_card, null, false)
                    val titleTextView = view.findViewById<TextView>(R.id.sub_name)
                    val actionButton = view.findViewById<ImageButton>(R.id.sub_refresh)
                    val expiryTimeTextView = view.findViewById<TextView>(R.id.sub_expiry)
                    val refreshTimeTextView = view.findViewById<TextView>(R.id.sub_last_refresh)
                    val uploadTextView = view.findViewById<TextView>(R.id.sub_upload)
                    val downloadTextView = view.findViewById<TextView>(R.id.sub_download)
                    val remainingTextView = view.findViewById<TextView>(R.id.sub_remaining)
                    val usedTextView = view.findViewById<TextView>(R.id.sub_used)
                    val totalTextView = view.findViewById<TextView>(R.id.sub_total)
                    val trafficProgressBar = view.findViewById<LinearProgressIndicator>(R.id.sub_progress)
                    val divider = view.findViewById<View>(R.id.sub_divider)
                    val trafficLayout = view.findViewById<LinearLayout>(R.id.sub_stats_container)
                    val detailLayout = view.findViewById<LinearLayout>(R.id.sub_progress_container)
                    cardHolders[url] = SubscriptionViewHolder(
                        titleTextView,
                        actionButton,
                        expiryTimeTextView,
                        refreshTimeTextView,
                        uploadTextView,
                        downloadTextView,
                        remainingTextView,
                        usedTextView,
                        totalTextView,
                        trafficProgressBar,
                        divider,
                        trafficLayout,
                        detailLayout
                    )
                    // Both listeners capture the URL rather than the index, so they stay correct
                    // after a reorder.
                    actionButton.setOnClickListener(UrlClickListener(this, url, 0))
                    titleTextView.setOnClickListener(UrlClickListener(this, url, 1))
                    cardViews[sub.url] = view
                    view
                }
                container.addView(card)
            }
        }

        // Every card is refreshed even when nothing was rebuilt; updateSingleSubscriptionDisplay
        // also returns early for URLs without a holder.
        subscriptions.forEachIndexed { index, sub ->
            if (cardViews[sub.url] != null) {
                updateSingleSubscriptionDisplay(sub, index)
            }
        }
    }

    /**
     * Format traffic bytes to human readable string
     */
    private fun formatTraffic(bytes: Long): String {
        // Divides by 1024 until the value is below 1024 or the unit is PB. B, KB and MB show no
        // decimals, and larger units show one: 1536 gives 2KB and 1610612736 gives 1.5GB. A
        // negative value stays in B.
        val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB")
        var size = bytes.toDouble()
        var unitIndex = 0

        while (size >= 1024 && unitIndex < units.size - 1) {
            size /= 1024
            unitIndex++
        }

        return when (unitIndex) {
            0, 1 -> String.format(Locale.getDefault(), "%.0f%s", size, units[unitIndex])
            2 -> String.format(Locale.getDefault(), "%.0f%s", size, units[unitIndex])
            else -> String.format(Locale.getDefault(), "%.1f%s", size, units[unitIndex])
        }
    }

    /**
     * Parse flow information from subscription headers
     */
    internal fun parseFlowInfo(headerContent: String): MutableMap<String, Any> {
        // Reads the first subscription-userinfo line in the output, matching case-insensitively
        // per line, and takes upload, download, total and expire from it. When the header is
        // missing, a number is absent, or expire cannot be converted, the function returns zero
        // traffic and long_term_valid. Example: "upload=100; download=200; total=1000; expire=0"
        // gives 100, 200, 1000 and long_term_valid.
        val result = mutableMapOf<String, Any>(
            "upload" to 0L,
            "download" to 0L,
            "total" to 0L,
            "expiryDate" to "long_term_valid"
        )

        val expire = try {
            // Stripping \r lets $ match at the end of CRLF header lines; with -L each redirect
            // adds a header block, and only the first match is used.
            val text = headerContent.replace("\r", "")
            val matches = Regex("(?im)^subscription-userinfo:\\s*(.+)$").findAll(text).toList()
            // This return exits the whole function, not just the try expression, handing back the
            // defaults.
            if (matches.isEmpty()) return result
            val info = matches.first().groupValues[1].trim()
            result["upload"] = getFlowField(info, "upload")
            result["download"] = getFlowField(info, "download")
            result["total"] = getFlowField(info, "total")
            // expire is epoch seconds and is the value of the try expression.
            getFlowField(info, "expire")
        } catch (e: Exception) {
            Log.e("SubscriptionCard", "Error parsing flow info", e)
            return result
        }

        // No expiry means the subscription never expires
        if (expire == 0L) {
            result["expiryDate"] = "long_term_valid"
            return result
        }

        try {
            // The seconds become a local date in the system zone; LocalDate.toString gives the ISO
            // form that LocalDate.parse reads back elsewhere.
            result["expiryDate"] = Instant.ofEpochSecond(expire)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
                .toString()
        } catch (e: Exception) {
            // An epoch value outside the supported range throws here and falls back to long term.
            result["expiryDate"] = "long_term_valid"
        }
        return result
    }

    /**
     * Get field value from flow information
     */
    private fun getFlowField(info: String, field: String): Long {
        // Finds field, optional spaces, "=", optional spaces, then digits, ignoring case; the
        // first match wins. Example: "upload=12; download = 34" with field download gives 34.
        // Digits too large for a Long give 0.
        val pattern = "(?i)$field\\s*=\\s*(\\d+)".toPattern()
        val matcher = pattern.matcher(info)
        return if (matcher.find()) {
            matcher.group(1)?.toLongOrNull() ?: 0L
        } else {
            0L
        }
    }

    /** Starts the core, asking first for the notification permission where it is needed and missing. */
    private fun startBox() {
        // Below Android 13, or when the permission is already granted, the core starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // startCore is not called on this path; the launcher's result callback handles
            // starting.
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            viewModel.startCore()
        }
    }
}
