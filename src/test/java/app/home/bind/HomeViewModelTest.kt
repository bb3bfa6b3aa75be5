package app.home.bind

import shell.root.Device.waitFor
import android.os.Looper
import app.appList.ErrorState
import app.appList.LoadingState
import com.box.app.R
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import shell.root.RootShell
import app.appList.SuccessState as Loaded
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shell.root.Device
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/** HomeViewModel against the device stand-in: start, stop and restart the core, its stats, settings and dashboard. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @Before fun fresh() = Device.reset()

    /** Runs the main looper, with its clock moving, until [done] holds. */
    @Test fun drivesTheCoreAndFillsTheHomeScreensData() {
        val app = RuntimeEnvironment.getApplication()
        val vm = HomeViewModel(app)
        // Every emission is recorded, because the checks below need the whole history and not only
        // the last value.
        val states = mutableListOf<VpnStatus>()
        vm.coreState.observeForever { states.add(it) }
        val results = mutableListOf<Any?>()
        // getContentIfNotHandled hands out each Event's content once, so results gains one entry
        // per posted event.
        vm.actionResults.observeForever { results.add((it as Event<*>).getContentIfNotHandled()) }
        val icons = mutableListOf<Int>()
        vm.statusIcon.observeForever { icons.add(it) }
        var ip: String? = null
        vm.ipDisplay.observeForever { ip = it }

        // The view model checks the pid on its own at creation, so the state reads stopped before
        // any action.
        waitFor("the first pid check") { vm.coreState.value is CoreStoppedState }
        waitFor("settings.ini") { vm.coreLabel.value == "Clash Mihomo" }
        assertEquals("clash", vm.coreName.value)

        vm.startCore()
        waitFor("the start") { results.size == 1 }
        assertEquals(SuccessState("service_started"), results[0])
        assertTrue(vm.coreState.value is CoreActiveState)
        waitFor("traffic samples") { vm.chartData.entryCount >= 4 }
        waitFor("process stats") { vm.memoryUsage.value.toString().endsWith(" MB") && vm.uptime.value != "-" }
        assertTrue(vm.corePid.value.toString().all { it.isDigit() })
        waitFor("the LAN address") { ip != "-" }

        vm.stopBox(app)
        waitFor("the stop") { results.size == 2 }
        assertEquals(SuccessState("service_stopped"), results[1])
        vm.restartBox(app)
        waitFor("the restart") { results.size == 3 }
        assertEquals(SuccessState("service_restarted"), results[2])
        // Consecutive repeats are dropped, so only the order of states counts. A restart goes
        // Restarting then Active, with no Stopped in between.
        assertEquals(
            listOf(CoreUnknownState, CoreStoppedState, CoreStartingState, CoreActiveState, CoreStoppingState,
                CoreStoppedState, CoreRestartingState, CoreActiveState),
            states.distinctUntilChanged())
        assertEquals(listOf(2131230922, 2131230924, 2131230922, 2131230923), icons.distinctUntilChanged().take(4))

        assertTrue(vm.openDashboard())
        waitFor("the dashboard URL") { vm.dashboardUrl.value?.peekContent().let { it != null && it != LoadingState } }
        assertEquals(Loaded("http://127.0.0.1:9090/ui"), vm.dashboardUrl.value!!.peekContent())

        vm.updateSettings(mapOf("network_mode" to "tun"))
        // "tun" is written, and networkMode reads it back as "Tun".
        waitFor("the settings write") { vm.networkMode.value == "Tun" }
        // The default settings hold no subscription URLs.
        assertEquals(emptyList<String>(), runBlocking { vm.loadSubscriptionUrls() })

        vm.toggleAccessMode()
        assertEquals(AccessMode.WAN, vm.accessMode.value)
        assertNotEquals(null, ip)
        vm.stopBox(app)
        // This is the fifth result: one of the calls since the restart has also posted a result.
        waitFor("the last stop") { vm.coreState.value is CoreStoppedState && results.size == 5 }
    }

    @Test fun measureDelayTimesAServerAndMarksAnUnreachableOneUnavailable() {
        // Port 0 lets the system pick a free port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Status 204 with length -1 sends no body.
        server.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
        try {
            val vm = HomeViewModel(RuntimeEnvironment.getApplication())
            assertTrue(runBlocking { vm.measureDelay("http://127.0.0.1:${server.address.port}/generate_204") } is LatencyResult)
            // Nothing listens on port 1 here, so the request fails and yields LatencyUnavailable.
            assertEquals(LatencyUnavailable, runBlocking { vm.measureDelay("http://127.0.0.1:1/") })
        } finally { server.stop(0) }
    }

    @Test fun connectionCountIsTheProcesssOpenSockets() {
        val vm = HomeViewModel(RuntimeEnvironment.getApplication())
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            // A process with one connection open, to a server on this machine
            val process = ProcessBuilder("bash", "-c", "exec 3<>/dev/tcp/127.0.0.1/${server.localPort}; sleep 30").start()
            try {
                // Accepting first makes sure the connection is established before the stats are
                // read.
                server.accept().use {
                    runBlocking { ProcessStatsJob(vm, process.pid().toString()) }
                    // Values posted to the main thread land only once the looper runs.
                    shadowOf(Looper.getMainLooper()).idle()
                    assertEquals("1", vm.connectionCount.value)
                }
            } finally { process.destroy() }
        }
    }

    @Test fun dashboardUrlComesFromTheSingBoxApiOrIsRefused() {
        val vm = HomeViewModel(RuntimeEnvironment.getApplication())
        for ((bin, expected) in listOf("sing-box" to Loaded("http://127.0.0.1:9090/ui"),
                "hysteria" to ErrorState(RuntimeEnvironment.getApplication().getString(R.string.dashboard_unsupported)))) {
            // sed rewrites bin_name in settings.ini before each round, so the loader sees each
            // core in turn.
            runBlocking { RootShell.runCommand("sed -i 's/^bin_name=.*/bin_name=\"$bin\"/' /data/adb/box/settings.ini") }
            runBlocking { DashboardUrlLoader(vm).load() }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, vm.dashboardUrl.value!!.peekContent())
        }
    }

    /**
     * Drops consecutive duplicates: [a, a, b, a] gives [a, b, a].
     */
    private fun <T> List<T>.distinctUntilChanged() = filterIndexed { i, v -> i == 0 || this[i - 1] != v }
}
