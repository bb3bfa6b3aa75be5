/*
 * Tracks and controls the box proxy core for the Home screen by reading its pid file, /proc and
 * settings over a root shell and publishing the results as LiveData. The constructor wires the
 * combined-status mediator, registers for preference changes, then starts the status poller, the
 * traffic poller, an IP lookup and the latency probes. The status poll calls syncCoreState, which
 * switches between running and stopped state, starts or stops the foreground service and the
 * uptime ticker, and clears every readout on stop. updateTraffic keeps the previous byte totals
 * and sample time between calls, and it feeds both the speed texts and the two-set chart. User
 * actions set a transitional core state synchronously and then hand the work to a coroutine, so
 * repeated taps are ignored until the state changes.
 */
package app.home.bind

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.SystemClock
import android.service.quicksettings.TileService
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.appList.DelegatingObserver
import app.appList.ErrorState
import app.appList.FetchResult
import app.appList.SuccessState
import shell.root.RootShell
import shell.root.RootShell.runCommand
import app.util.safeApiCall
import com.box.app.R
import com.box.app.service.BoxForegroundService
import com.box.app.service.BoxTileService
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import java.util.regex.Pattern

@HiltViewModel
class HomeViewModel @Inject constructor(application: Application) :
    AndroidViewModel(application),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Read once here for the initial interval and chart size, and kept as the source for
     * onSharedPreferenceChanged until onCleared unregisters the listener.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    /**
     * Each loop keeps its Job so that a restart can cancel the earlier coroutine first, which
     * keeps a single poller of each kind running.
     */
    var statusJob: Job? = null
    var uptimeJob: Job? = null
    var trafficJob: Job? = null
    var loopsStopped = false
    /**
     * Wall-clock milliseconds at which the core process started, or 0 while it is unknown;
     * startUptimeTicker does nothing while it is 0.
     */
    internal var startTime = 0L
    /**
     * Seconds between status polls as stored in preferences; a value of 0 or less makes
     * startStatusLoop run one refresh instead of a loop.
     */
    internal var statusCheckInterval = 5
    private var chartDataPoints = 20 // default 20 data points
    internal var lastCpuTicks = 0L
    internal var lastCpuSampleTime = 0L
    private var lastSampleTime = 0L
    /**
     * -1 marks that no traffic sample has been taken yet, so the first updateTraffic call only
     * records a baseline and publishes no speed.
     */
    private var lastRxBytes = -1L
    private var lastTxBytes = -1L

    /**
     * Core lifecycle state. Actions check it and set it to a transitional value before they launch
     * work, and the derived icon and loading flags follow it.
     */
    private val _coreState = MutableLiveData<VpnStatus>(CoreUnknownState)
    /**
     * Most readouts are untyped and start as "-", which syncCoreState writes back when the core
     * stops; the settings flags start as null, meaning not loaded.
     */
    private val _corePid = MutableLiveData<Any?>("-")
    private val _cpuUsage = MutableLiveData<Any?>("-")
    private val _memoryUsage = MutableLiveData<Any?>("-")
    private val _uptime = MutableLiveData<Any?>("-")
    private val _coreLabel = MutableLiveData<Any?>("-")
    private val _connectionCount = MutableLiveData<Any?>("-")
    private val _coreName = MutableLiveData<Any?>("mihomo")
    private val _configFile = MutableLiveData<Any?>("config.yaml")
    private val _lastCpu = MutableLiveData<Any?>("-")
    private val _networkMode = MutableLiveData<Any?>("-")
    private val _ipv6 = MutableLiveData<Any?>(null)
    private val _networkServiceControl = MutableLiveData<Any?>(null)
    private val _ssidMatching = MutableLiveData<Any?>(null)
    private val _moduleOnWifiDisconnect = MutableLiveData<Any?>(null)
    private val _moduleOnWifi = MutableLiveData<Any?>(null)
    private val _wifiListMode = MutableLiveData<Any?>(null)
    private val _wifiSsids = MutableLiveData<Any?>(null)
    private val _inotifyLogEnabled = MutableLiveData<Any?>(null)
    private val _actionResults = MutableLiveData<Any?>()
    private val _errorMessages = MutableLiveData<Any?>()
    private val _accessMode = MutableLiveData(AccessMode.LAN)
    private val _localIp = MutableLiveData("-")
    private val _publicIp = MutableLiveData("-")
    private val _countryCode = MutableLiveData("")
    private val _ipLoading = MutableLiveData(false)
    private val _uploadSpeed = MutableLiveData("0.0 KB/s")
    private val _downloadSpeed = MutableLiveData("0.0 KB/s")
    /**
     * The sample is wrapped in Event, presumably so an observer can consume it once rather than
     * replay it; it holds (download rate, upload rate, sample time) in bytes per second and
     * milliseconds.
     */
    private val _trafficSample = MutableLiveData<Event<Triple<Double, Double, Long>>?>()
    private val _baiduLatency = MutableLiveData<LatencyState>(LatencyTesting)
    private val _cloudflareLatency = MutableLiveData<LatencyState>(LatencyTesting)
    private val _googleLatency = MutableLiveData<LatencyState>(LatencyTesting)
    private val _probesRunning = MutableLiveData(false)
    private val _combinedStatus = MediatorLiveData<Any?>()
    /**
     * Builds the chart model with the download set at index 0 and the upload set at index 1;
     * updateTraffic reads the sets back by these indexes, so the order must not change.
     */
    private val _chartData: LineData = run {
        val sets = arrayOf(LineDataSet(ArrayList(), "Download"), LineDataSet(ArrayList(), "Upload"))
        val data = LineData()
        val list = ArrayList<LineDataSet>()
        for (i in 0..1) {
            list.add(sets[i])
        }
        list.forEach(data::addDataSet)
        data.notifyDataChanged()
        data
    }
    val coreState: LiveData<VpnStatus> = _coreState
    val corePid: MutableLiveData<Any?> = _corePid
    val cpuUsage: MutableLiveData<Any?> = _cpuUsage
    val memoryUsage: MutableLiveData<Any?> = _memoryUsage
    val uptime: MutableLiveData<Any?> = _uptime
    val coreLabel: MutableLiveData<Any?> = _coreLabel
    /** The running core's open connections (ProcessStatsJob), "-" while no core runs. */
    val connectionCount: MutableLiveData<Any?> = _connectionCount
    val coreName: MutableLiveData<Any?> = _coreName
    val configFile: MutableLiveData<Any?> = _configFile
    val lastCpu: MutableLiveData<Any?> = _lastCpu
    val networkMode: MutableLiveData<Any?> = _networkMode
    val ipv6: MutableLiveData<Any?> = _ipv6
    val networkServiceControl: MutableLiveData<Any?> = _networkServiceControl
    val ssidMatching: MutableLiveData<Any?> get() = _ssidMatching
    val moduleOnWifiDisconnect: MutableLiveData<Any?> get() = _moduleOnWifiDisconnect
    val moduleOnWifi: MutableLiveData<Any?> get() = _moduleOnWifi
    val wifiListMode: MutableLiveData<Any?> get() = _wifiListMode
    val wifiSsids: MutableLiveData<Any?> get() = _wifiSsids
    val inotifyLogEnabled: MutableLiveData<Any?> get() = _inotifyLogEnabled
    val actionResults: MutableLiveData<Any?> = _actionResults
    val errorMessages: LiveData<Any?> = _errorMessages
    val accessMode: LiveData<AccessMode> = _accessMode
    val localIp: MutableLiveData<String> = _localIp
    val publicIp: LiveData<String> = _publicIp
    val countryCode: LiveData<String> = _countryCode
    val ipLoading: MutableLiveData<Boolean> = _ipLoading
    val uploadSpeed: LiveData<String> = _uploadSpeed
    val downloadSpeed: LiveData<String> = _downloadSpeed
    val trafficSample: LiveData<Event<Triple<Double, Double, Long>>?> = _trafficSample
    val baiduLatency: MutableLiveData<LatencyState> = _baiduLatency
    val cloudflareLatency: MutableLiveData<LatencyState> = _cloudflareLatency
    val googleLatency: MutableLiveData<LatencyState> = _googleLatency
    val probesRunning: MutableLiveData<Boolean> = _probesRunning
    val combinedStatus: MediatorLiveData<Any?> = _combinedStatus
    val chartData: LineData get() = _chartData

    init {
        // The mediator takes three sources, core state, core label and network mode, so it can be
        // recomputed whenever any of them changes.
        _combinedStatus.addSource(_coreState, DelegatingObserver(CombinedStatusUpdater(this, 0), 4))
        _combinedStatus.addSource(_coreLabel, DelegatingObserver(CombinedStatusUpdater(this, 1), 4))
        _combinedStatus.addSource(_networkMode, DelegatingObserver(CombinedStatusUpdater(this, 2), 4))
        // Registered before the values are read, so a change made right after construction still
        // reaches onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this)
        statusCheckInterval = prefs.getInt("status_check_interval", 5)
        chartDataPoints = prefs.getInt("chart_data_points", 20)
        // Settings and the status loop start only after the stored interval is read, so the first
        // loop uses the saved value and not the default of 5.
        refreshSettings()
        startStatusLoop()
        // Cancels any earlier traffic poll before starting a new one, so only one runs at a time.
        trafficJob?.cancel()
        trafficJob = viewModelScope.launch { TrafficPoller(this@HomeViewModel).poll(this) }
        // Fills the IP card once at start; later lookups come from refreshIp or toggleAccessMode.
        refreshIp()
        viewModelScope.launch { RunProbesCoroutine(this@HomeViewModel) }
    }

    /**
     * Decides running or stopped from the pid file. A successful read holding only digits counts
     * as running, and anything else, including an empty file or a failed cat, counts as stopped.
     * Side effects run only on a state change, so repeated polls in the same state are cheap.
     */
    internal suspend fun syncCoreState() {
        val result = withContext(Dispatchers.IO) { runCommand("cat /data/adb/box/run/box.pid") }
        val pid = result.stdout
        // isNotBlank is needed because all() is true for an empty string, which would otherwise
        // count as running.
        if (result.exitCode == 0 && pid.isNotBlank() && pid.all { it.isDigit() }) {
            if (_coreState.value !is CoreActiveState) {
                _coreState.value = CoreActiveState
                requestTileUpdate()
                val applicationContext = getApplication<Application>().applicationContext
                val intent = Intent(applicationContext, BoxForegroundService::class.java)
                try {
                    // Starting a foreground service can throw when the app is in the background;
                    // the error is logged and the state change still stands.
                    applicationContext.startForegroundService(intent)
                } catch (e: Exception) {
                    android.util.Log.w("HomeViewModel", "Cannot start foreground service in background", e)
                }
                refreshSettings()
            }
            val job = uptimeJob
            // Reads the process start time only when no uptime ticker is running or the start time
            // is still unset, so repeated status polls do not reset it.
            if (!(job != null && job.isActive && startTime != 0L)) {
                val statResult =
                    withContext(Dispatchers.IO) { runCommand("cat /proc/" + pid + "/stat") }
                if (statResult.exitCode == 0 && statResult.stdout.isNotBlank()) {
                    val fields = statResult.stdout.split(" ")
                    if (fields.size > 21) {
                        // Field 22 of /proc/<pid>/stat is the process start time in clock ticks since boot
                        val ticks = fields[21].toLongOrNull()
                        if (ticks != null) {
                            startTime =
                                System.currentTimeMillis() - SystemClock.elapsedRealtime() + ticks * 1000 / 100L
                            startUptimeTicker()
                        }
                    }
                }
            }
            // A new stats job is launched on every poll that finds the core running, so CPU,
            // memory and connection figures refresh at the status interval.
            viewModelScope.launch { ProcessStatsJob(this@HomeViewModel, pid) }
        } else if (_coreState.value !is CoreStoppedState) {
            _coreState.value = CoreStoppedState
            requestTileUpdate()
            val applicationContext = getApplication<Application>().applicationContext
            applicationContext.stopService(Intent(applicationContext, BoxForegroundService::class.java))
            refreshSettings()
            // The ticker is cancelled and startTime reset together, so a restarted core gets a
            // fresh start time instead of the old one.
            uptimeJob?.cancel()
            startTime = 0L
            _corePid.value = "-"
            _cpuUsage.value = "-"
            _memoryUsage.value = "-"
            _uptime.value = "-"
            _coreLabel.value = "-"
            _connectionCount.value = "-"
            _lastCpu.value = "-"
            _networkMode.value = "-"
            _networkServiceControl.value = null
            _moduleOnWifiDisconnect.value = null
            _moduleOnWifi.value = null
            _ssidMatching.value = null
            _wifiListMode.value = null
            _wifiSsids.value = null
            _ipv6.value = null
            _inotifyLogEnabled.value = null
            _downloadSpeed.value = "0.0 KB/s"
            _uploadSpeed.value = "0.0 KB/s"
            // The CPU and traffic baselines are reset, so the first samples after the next start
            // set new baselines and do not compute rates across the stop.
            lastCpuTicks = 0L
            lastCpuSampleTime = 0L
            lastSampleTime = 0L
            lastRxBytes = -1L
            lastTxBytes = -1L
        }
    }

    internal suspend fun fetchLocalIp() {
        try {
            // Any failure, including a timeout, leaves the local IP as "N/A" rather than the "-"
            // that toggleAccessMode treats as not yet fetched.
            coroutineScope { loadLocalIp() }
        } catch (e: TimeoutCancellationException) {
            _localIp.value = "N/A"
        } catch (e: Exception) {
            _localIp.value = "N/A"
        }
    }

    internal suspend fun fetchPublicIp() {
        try {
            val result: FetchResult = coroutineScope { loadGeoIp() }
            if (result is SuccessState) {
                // A body that is not valid JSON throws here and ends up in the generic catch,
                // which shows "N/A".
                val json = JSONObject(result.value as String)
                _publicIp.value = json.optString("ip", "N/A")
                _countryCode.value = json.optString("country_code", "")
            } else if (result is ErrorState) {
                _publicIp.value = "N/A"
                _countryCode.value = ""
            }
        } catch (e: TimeoutCancellationException) {
            _publicIp.value = "N/A"
            _countryCode.value = ""
        } catch (e: Exception) {
            _publicIp.value = "N/A"
            _countryCode.value = ""
        }
    }

    /**
     * Reads a value from key=value text, one line at a time, and returns the first match or null.
     * For example, core="mihomo" with key core gives mihomo, and core=mihomo gives the same
     * result. The key is placed into the pattern unchanged.
     */
    internal fun extractValue(content: String, key: String): String? {
        // Matches lines like key=value or key="value"
        val matcher = Pattern.compile("^" + key + "=\"?(.*?)\"?$", Pattern.MULTILINE).matcher(content)
        if (matcher.find()) {
            return matcher.group(1)
        }
        return null
    }

    /**
     * Success yields the delay in milliseconds, and an error yields LatencyUnavailable. Any
     * other result maps to the idle state.
     */
    internal suspend fun measureDelay(url: String): LatencyState {
        // Runs on the IO dispatcher through safeApiCall, so a failing probe comes back as an
        // ErrorState instead of throwing.
        val result: FetchResult = withContext(Dispatchers.IO) { safeApiCall { probeLatency(url) } }
        return if (result is SuccessState) {
            LatencyResult((result.value as Number).toLong())
        } else if (result is ErrorState) {
            LatencyUnavailable
        } else {
            LatencyTesting
        }
    }

    /**
     * Sums received and sent bytes over every interface except loopback in /proc/net/dev, then
     * turns the change since the last call into rates. For example, a rise of 2048000 bytes over 2
     * s gives 1024000 B/s, which shows as "1000.0 KB/s".
     */
    internal suspend fun updateTraffic() {
        val result = withContext(Dispatchers.IO) { runCommand("cat /proc/net/dev") }
        if (result.exitCode == 0) {
            val iterator = result.stdout.split("\n").iterator()
            var found = 0
            var rxTotal = 0L
            var txTotal = 0L
            while (iterator.hasNext()) {
                val line = iterator.next()
                // Interface lines carry received bytes in column 1 and sent bytes in column 9; loopback is skipped
                if (line.contains(":") && !line.trim().startsWith("lo:")) {
                    val list = line.split(Regex("\\s+")).filter { it.isNotEmpty() }
                    val rxBytes = list[1].toLongOrNull()
                    rxTotal += rxBytes ?: 0L
                    val txBytes = list[9].toLongOrNull()
                    txTotal += txBytes ?: 0L
                    // The flag records that at least one interface line was parsed. Without any,
                    // the baseline is left as it was and no rate is computed.
                    found = 1
                }
            }
            if (found != 0) {
                val currentTimeMillis = System.currentTimeMillis()
                // Rates need a previous sample; the first call after start or after a core stop
                // only stores the totals read below.
                if (lastRxBytes != -1L && lastTxBytes != -1L && lastSampleTime > 0) {
                    val seconds = (currentTimeMillis - lastSampleTime) / 1000.0
                    // Two samples in the same millisecond would divide by zero, so such a call
                    // publishes nothing but still moves the baseline forward.
                    if (seconds > 0.0) {
                        val rxRate = (rxTotal - lastRxBytes) / seconds
                        val txRate = (txTotal - lastTxBytes) / seconds
                        _downloadSpeed.value = formatSpeed(rxRate)
                        _uploadSpeed.value = formatSpeed(txRate)
                        val data = _chartData
                        val downloadSet = data.getDataSetByIndex(0) as LineDataSet
                        val uploadSet = data.getDataSetByIndex(1) as LineDataSet
                        val entries = downloadSet.values
                        val x =
                            if (entries.size == 0) 0.0f else downloadSet.xMax + 1.0f
                        val txValue = txRate.toFloat()
                        val rxValue = rxRate.toFloat()
                        val sample = Triple(rxValue, txValue, currentTimeMillis)
                        // Both entries carry the same Triple as their data, so a chart marker can
                        // show the sample time and both rates.
                        val downloadEntry = Entry(x, rxValue, sample)
                        val uploadEntry = Entry(x, txValue, sample)
                        data.addEntry(downloadEntry, 0)
                        data.addEntry(uploadEntry, 1)
                        // Drop the oldest entry once a set grows past the configured number of points
                        if (entries.size > chartDataPoints) {
                            val values = downloadSet.values
                            if (values.size > 0) {
                                val first = downloadSet.getEntryForIndex(0)
                                if (first != null && values.remove(first)) {
                                    // calcMinMax is called again after the removal so the set's x
                                    // and y ranges no longer include the removed point.
                                    downloadSet.calcMinMax()
                                }
                            }
                        }
                        if (uploadSet.values.size > chartDataPoints) {
                            val values = uploadSet.values
                            if (values.size > 0) {
                                val first = uploadSet.getEntryForIndex(0)
                                if (first != null && values.remove(first)) {
                                    uploadSet.calcMinMax()
                                }
                            }
                        }
                        _trafficSample.value = Event(Triple(rxRate, txRate, currentTimeMillis))
                    }
                }
                // The baseline moves forward even when no rate was published, so the next call
                // measures only the interval since this one.
                lastRxBytes = rxTotal
                lastTxBytes = txTotal
                lastSampleTime = currentTimeMillis
            }
        }
    }

    /**
     * Picks the largest binary unit that keeps the value under 1024 and prints one decimal. For
     * example, 1536 gives "1.5 KB/s" and 3145728 gives "3.0 MB/s". The format uses the default
     * locale, so the decimal separator can be a comma.
     */
    private fun formatSpeed(speed: Double): String {
        if (speed < 1024.0) {
            return String.format("%.1f B/s", speed)
        }
        if (speed < 1.048576E6) {
            return String.format("%.1f KB/s", speed / 1024)
        }
        if (speed < 1.073741824E9) {
            return String.format("%.1f MB/s", speed / 1048576)
        }
        return String.format("%.1f GB/s", speed / 1073741824)
    }

    override fun onCleared() {
        // Unregistering releases the preferences' reference to this ViewModel; the jobs are
        // cancelled here as well as by viewModelScope.
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        statusJob?.cancel()
        uptimeJob?.cancel()
        trafficJob?.cancel()
    }

    fun refreshSettings() {
        viewModelScope.launch { loadSettings() }
    }

    /**
     * Polls the pid file until the core reaches the wanted state or the timeout passes; with the
     * defaults that is at most about 20 checks 500 ms apart. Any status other than active or
     * stopped counts as reached on the first check.
     */
    internal suspend fun awaitCoreState(
        status: VpnStatus,
        timeout: Long = 10000L,
        interval: Long = 500L
    ): Boolean {
        val start = System.currentTimeMillis()
        while (true) {
            if (System.currentTimeMillis() - start >= timeout) {
                return false
            }
            val result =
                withContext(Dispatchers.IO) { runCommand("cat /data/adb/box/run/box.pid") }
            val running = result.exitCode == 0 && result.stdout.isNotBlank() && result.stdout.all { it.isDigit() }
            val done = if (status is CoreActiveState) {
                running
            } else {
                // For a stopped target this is true once no valid pid is read; for any other
                // non-active status the first part is already true.
                status !is CoreStoppedState || !running
            }
            if (done) {
                return true
            }
            delay(interval)
            // Checked again after the delay so the loop does not run one more shell command after
            // the time is already up.
            if (System.currentTimeMillis() - start >= timeout) {
                return false
            }
        }
    }

    fun refreshIp() {
        viewModelScope.launch { IpRefresher(this@HomeViewModel).refresh() }
    }

    internal fun requestTileUpdate() {
        val applicationContext: Context = getApplication<Application>().applicationContext
        // Asks the system to bind the quick settings tile so it can redraw with the new core
        // state; this is called on every running or stopped switch.
        TileService.requestListeningState(applicationContext, ComponentName(applicationContext, BoxTileService::class.java))
    }

    fun startUptimeTicker() {
        uptimeJob?.cancel()
        // The uptime ticks only after the core's start time is known. Any earlier loop is
        // cancelled either way.
        if (startTime == 0L) {
            return
        }
        uptimeJob = viewModelScope.launch { UptimeTicker(this@HomeViewModel).tick(this) }
    }

    fun startCore() {
        val state = _coreState
        // The state is set to starting before the coroutine launches, so a second tap arrives
        // while the state is already starting and is ignored.
        if (!(state.value is CoreActiveState) && !(state.value is CoreStartingState)) {
            state.value = CoreStartingState
            viewModelScope.launch { ServiceStarter(this@HomeViewModel).start() }
        }
    }

    fun startStatusLoop() {
        statusJob?.cancel()
        // An interval of 0 or less turns polling off and runs a single check, so the state is
        // still loaded once.
        if (statusCheckInterval <= 0) {
            viewModelScope.launch { CoreStateRefresher(this@HomeViewModel).refresh() }
        } else {
            statusJob = viewModelScope.launch { CoreStatePoller(this@HomeViewModel).poll(this) }
        }
    }

    fun updateSettings(map: Map<String, String>) {
        // Each call launches its own job with the given map, so overlapping calls are not ordered
        // with respect to each other.
        viewModelScope.launch { SettingsSyncJob(map, this@HomeViewModel) }
    }

    override fun onSharedPreferenceChanged(
        preferences: SharedPreferences?,
        key: String?
    ) {
        if (key == "status_check_interval") {
            // A new interval restarts the loop at once; the old loop is cancelled inside
            // startStatusLoop.
            statusCheckInterval = preferences?.getInt(key, 5) ?: 5
            startStatusLoop()
        }
        if (key == "chart_data_points") {
            // The new limit applies from the next sample, and a lower limit removes only one old
            // point per sample until the sets are back within it.
            chartDataPoints = preferences?.getInt(key, 20) ?: 20
        }
    }

    // Members the Home screen reads besides the ones above.

    /** The dashboard URL lookup (DashboardUrlLoader): Loading, then the URL or an error. */
    val dashboardUrl = MutableLiveData<Event<FetchResult>>()

    /** The status icon: running, stopped, or a state in between (drawables as in HomeUiObserver). */
    val statusIcon: LiveData<Int> = _coreState.map { state ->
        when (state) {
            is CoreActiveState -> R.drawable.ic_status_running
            is CoreStoppedState -> R.drawable.ic_status_stopped
            else -> R.drawable.ic_status_idle
        }
    }

    /** True while the core is being checked, started, stopped or restarted. */
    val statusLoading: LiveData<Boolean> = _coreState.map { it !is CoreActiveState && it !is CoreStoppedState }

    /** The country code as a flag emoji: each letter moved into the regional indicator block. */
    val countryFlag: LiveData<String> = _countryCode.map { code ->
        code.uppercase(Locale.getDefault()).map { it.code + 127397 }.map(Character::toChars)
            .joinToString("", transform = CharsToString)
    }

    /** The address the IP card shows: the LAN address or the public one, by [accessMode]. */
    val ipDisplay: LiveData<String> = MediatorLiveData<String>().apply {
        // Recomputed on a change to any of the three sources, so switching mode or a finished
        // lookup updates the card. A null IP value passes through as null.
        val update = { _: Any? -> value = if (_accessMode.value == AccessMode.LAN) _localIp.value else _publicIp.value }
        addSource(_accessMode, update)
        addSource(_localIp, update)
        addSource(_publicIp, update)
    }

    /** (upload, download) speed texts. */
    val internetSpeedText: LiveData<Pair<String, String>> = MediatorLiveData<Pair<String, String>>().apply {
        // Missing values are replaced with empty strings, so the pair always holds two non-null
        // texts.
        val update = { _: Any? -> value = Pair(_uploadSpeed.value ?: "", _downloadSpeed.value ?: "") }
        addSource(_uploadSpeed, update)
        addSource(_downloadSpeed, update)
    }

    /** Ignored while the core is stopped or already stopping. */
    fun stopBox(context: Context) {
        val state = _coreState.value
        // Starting and restarting are not excluded, so a stop can interrupt them; the state
        // becomes stopping at once, before the coroutine runs.
        if (state !is CoreStoppedState && state !is CoreStoppingState) {
            _coreState.value = CoreStoppingState
            viewModelScope.launch { ServiceStopper(this@HomeViewModel).stop() }
        }
    }

    /** Ignored while a restart runs. */
    fun restartBox(context: Context) {
        // Any other state, including stopped, allows a restart to begin.
        if (_coreState.value !is CoreRestartingState) {
            _coreState.value = CoreRestartingState
            viewModelScope.launch { ServiceRestarter(this@HomeViewModel).restart() }
        }
    }

    /** Runs the three latency probes again. */
    fun testLatency() {
        viewModelScope.launch { RunProbesCoroutine(this@HomeViewModel) }
    }

    /**
     * Looks up the dashboard URL into [dashboardUrl] when the core runs; returns false, and does
     * nothing, when it does not (the screen then asks to start the core first).
     */
    fun openDashboard(): Boolean {
        if (_coreState.value !is CoreActiveState) return false
        viewModelScope.launch { DashboardUrlLoader(this@HomeViewModel).load() }
        return true
    }

    /** Switches the IP card between LAN and WAN, and looks the address up if it is not known yet. */
    fun toggleAccessMode() {
        val mode = if (_accessMode.value == AccessMode.LAN) AccessMode.WAN else AccessMode.LAN
        _accessMode.value = mode
        // "-" is the initial value of both IP fields, so a lookup runs only while the chosen
        // address has not been fetched; "N/A" from a failed lookup does not trigger one.
        if ((if (mode == AccessMode.LAN) _localIp.value else _publicIp.value) == "-") refreshIp()
    }

    /** The subscription URLs from settings.ini (`subscription_url_clash=("a" "b")`); empty on failure. */
    suspend fun loadSubscriptionUrls(): List<String> {
        // cut keeps everything after the first '=', so a URL that itself contains '=' is not
        // split. The result is one raw line in shell array form, which parseArray turns into a
        // list.
        val result = runCommand("grep '^subscription_url_clash=' /data/adb/box/settings.ini | cut -d '=' -f 2-")
        if (result.exitCode != 0) {
            // A failed grep, including a settings file with no such line, returns an empty list
            // instead of throwing.
            android.util.Log.e("SubscriptionCard", "Failed to read subscription URLs: ${result.stderr}")
            return emptyList()
        }
        return RootShell.parseArray(result.stdout)
    }

    // The settings values as the Settings screen reads them (String label, String mode, Boolean ipv6).

    @Suppress("UNCHECKED_CAST")
    val coreLabelLive: LiveData<String?> get() = coreLabel as LiveData<String?>

    /**
     * This is the same LiveData instance seen with a narrower type. The cast does no conversion,
     * so the view sees every value set on networkMode as it is.
     */
    @Suppress("UNCHECKED_CAST")
    val networkModeLive: LiveData<String?> get() = networkMode as LiveData<String?>

    /**
     * null, the initial and stopped value, passes through, which lets the Settings screen tell
     * "not loaded" apart from false.
     */
    @Suppress("UNCHECKED_CAST")
    val ipv6Live: LiveData<Boolean?> get() = ipv6 as LiveData<Boolean?>

    /** The active config file, as the config manager observes it. */
    val configFileLive: MutableLiveData<Any?> get() = configFile
}
