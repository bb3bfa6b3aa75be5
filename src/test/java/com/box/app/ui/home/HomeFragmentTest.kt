package com.box.app.ui.home

import android.Manifest
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.DragEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import com.box.app.MainActivity
import com.box.app.R
import com.box.app.ui.web.WebPanelActivity
import com.google.android.material.textfield.TextInputEditText
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import shell.root.Device
import shell.root.RootShell
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The Home screen's cards, driven from MainActivity's start on the device stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private var server: HttpServer? = null
    private var hits = 0

    @Before fun fresh() {
        Device.reset()
        // The device's clock counts from boot, as /proc/<pid>/stat's start time does
        ShadowSystemClock.advanceBy(Duration.ofMillis((File("/proc/uptime").readText().split(" ")[0].toDouble() * 1000).toLong()))
    }

    /**
     * The reset runs after each test too, so a core started here does not keep running into the
     * next test.
     */
    @After fun stop() { server?.stop(0); Device.reset() }

    /**
     * Each call builds a new MainActivity, whose start destination is Home.
     */
    private fun home(): HomeFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // The limit is 20 s of real time, and done is checked before each idle round.
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun toast(id: Int, vararg args: Any) = ShadowToast.getTextOfLatestToast() == app.getString(id, *args)

    @Test fun actionsCardStartsAfterThePermissionStopsAndRestartsAndTheStatusCardFollows() {
        val f = home()
        val b = f.binding
        waitFor("the stopped state") { b.tvStatusValue.text == app.getString(R.string.status_title_stopped) }
        b.btnStartBox.performClick()
        val activity = shadowOf(f.requireActivity())
        // The first start asks for POST_NOTIFICATIONS, and the start toast only follows once the
        // grant is delivered.
        val request = activity.lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        f.requireActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor("the start") { toast(R.string.service_started) }
        // An uptime of 00:00:ss means the core started within the last minute.
        waitFor("the stats") { b.tvStatusMemory.text.endsWith(" MB") && b.tvStatusUptime.text.matches(Regex("00:00:\\d\\d")) &&
            b.tvStatusConnections.text == "0" } // the stand-in core holds no socket
        assertEquals(app.getString(R.string.status_title_running, "Tproxy"), b.tvStatusValue.text)
        assertEquals("Clash Mihomo", b.tvStatusCore.text)

        b.btnToggleSections.performClick()
        assertEquals(View.VISIBLE, b.statusSections.visibility)
        // The expanded state is kept in home_ui_state, so a new view can open expanded.
        assertTrue(app.getSharedPreferences("home_ui_state", Context.MODE_PRIVATE).getBoolean("status_dropdown_expanded", false))
        b.btnRestartBox.performClick()
        waitFor("the restart") { toast(R.string.service_restarted) }
        b.btnStopBox.performClick()
        // Stopping also removes run/box.pid.
        waitFor("the stop") { toast(R.string.service_stopped) && !Device.file("/data/adb/box/run/box.pid").exists() }
    }

    @Test fun panelCardOpensTheDashboardOnlyWhileTheCoreRuns() {
        val f = home()
        waitFor("the stopped state") { f.viewModel.coreState.value is app.home.bind.CoreStoppedState }
        f.binding.cardPanel.performClick()
        // While the core is stopped the tap only shows a toast, and no activity is started.
        assertTrue(toast(R.string.start_core_first))
        f.viewModel.startCore()
        waitFor("the start") { f.viewModel.coreState.value is app.home.bind.CoreActiveState }
        f.binding.cardPanel.performClick()
        val activity = shadowOf(f.requireActivity())
        waitFor("the web panel") { activity.peekNextStartedActivity() != null }
        val intent = activity.nextStartedActivity
        assertEquals(WebPanelActivity::class.java.name, intent.component!!.className)
        assertEquals("http://127.0.0.1:9090/ui", intent.getStringExtra("extra_url"))
    }

    @Test fun ipCardSwitchesBetweenLanAndWanAndTrafficIsSampled() {
        val b = home().binding
        val ip = b.layoutIp
        waitFor("the LAN address") { ip.tvIpAddress.text.contains("(") }
        assertEquals(app.getString(R.string.proxy_lan), ip.tvIpMode.text)
        assertEquals(View.GONE, ip.tvCountryFlag.visibility)
        ip.tvIpMode.performClick()
        assertEquals(app.getString(R.string.proxy_wan), ip.tvIpMode.text)
        assertEquals(View.VISIBLE, ip.tvCountryFlag.visibility)
        // The WAN view shows the country flag and tries a public lookup, which shows N/A when it
        // fails.
        waitFor("the public address lookup to fail here") { ip.tvIpAddress.text == "N/A" }
        // A speed has one decimal and a unit; "0.0 KB/s" is ruled out so that a real sample has
        // arrived and been charted.
        waitFor("a speed sample") { b.layoutInternetSpeed.tvDownloadSpeed.text.matches(Regex("\\d+\\.\\d (B|KB|MB|GB)/s")) &&
            b.layoutInternetSpeed.tvDownloadSpeed.text != "0.0 KB/s" && b.layoutInternetSpeed.chart.data.entryCount > 0 }
    }

    @Test fun hiddenCardsStayHiddenAndADroppedCardKeepsItsPlace() {
        // commit() writes before the activity reads it. With only status and panel chosen, the
        // latency card is hidden.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet("home_cards", setOf("status", "panel")).commit()
        var b = home().binding
        assertEquals(View.GONE, b.cardLatency.visibility)
        assertEquals(View.VISIBLE, b.cardPanel.visibility)
        val grid = b.gridCards
        val clip = ClipDescription("drag", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))
        assertTrue(b.cardPanel.performLongClick())
        // A drop at y = 0 with the panel as local state moves the panel to the first place in the
        // grid.
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP)) {
            grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setY(0f).setLocalState(b.cardPanel)
                .setClipDescription(clip).setClipData(ClipData.newPlainText("drag", "stats_item")).build())
        }
        assertEquals(b.cardPanel, grid.getChildAt(0))
        // A new activity reads the saved order back.
        b = home().binding
        assertEquals(R.id.card_panel, b.gridCards.getChildAt(0).id)
    }

    @Test fun subscriptionCardsFetchRefreshAndRename() {
        // The expiry is in epoch seconds, 30 days ahead.
        val expire = System.currentTimeMillis() / 1000 + 30 * 86400
        val leftHome = CountDownLatch(1)
        // Port 0 takes any free port, which is read back from the server's address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/sub") { ex ->
                // The first fetch answers only once the user has left Home
                if (hits++ == 0) leftHome.await(10, TimeUnit.SECONDS)
                // 1 GiB up and 2 GiB down of 10 GiB gives 3.0GB used and 7.0GB left, as checked
                // below.
                ex.responseHeaders.add("subscription-userinfo", "upload=1073741824; download=2147483648; total=10737418240; expire=$expire")
                // A length of -1 sends no body.
                ex.sendResponseHeaders(200, -1); ex.close()
            }
            start()
        }
        val url = "http://127.0.0.1:${server!!.address.port}/sub"
        runBlocking { RootShell.runCommand("true") }
        val ini = Device.file("/data/adb/box/settings.ini")
        // There are two URLs: this server, and port 1 where nothing listens, which gives the
        // second card its connect error.
        ini.writeText(ini.readText().replace("subscription_url_clash=()", "subscription_url_clash=(\"$url\" \"http://127.0.0.1:1/sub\")"))
        val prefs = app.getSharedPreferences("home_prefs", Context.MODE_PRIVATE)
        // This name is expected to be gone once Home has loaded its subscriptions.
        prefs.edit().putString("subscription_name_0000", "Gone").commit()
        val crashes = Device.crashes {
            val nav = (home().requireActivity() as MainActivity).binding.navView
            // The first fetch now hangs in the server, and Home is left while it is still waiting.
            waitFor("the first fetch") { hits == 1 }
            nav.selectedItemId = R.id.nav_settings
            shadowOf(Looper.getMainLooper()).idle()
            leftHome.countDown()
            // This gives 1.5 s of looper time for the released fetch to end after Home's view is
            // gone.
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        }
        assertEquals(emptyList<Throwable>(), crashes) // the fetch stopped with Home's view
        val f = home()
        val sub = f.binding.layoutSubscription
        // The new Home fetches both URLs again, so hits is 2 here and the refresh below makes it
        // 3.
        waitFor("the fetch") { f.subscriptions.size == 2 && f.subscriptions[0].total > 0 }
        assertEquals(app.getString(R.string.sub_remaining_of_total, "7.0GB", "10.0GB"), sub.tvDaysRemaining.text)
        sub.btnToggleSubscription.performClick()
        val cards = sub.containerSubscriptionCards
        assertEquals(app.getString(R.string.sub_used_format, "3.0GB"), cards.getChildAt(0).findViewById<TextView>(R.id.sub_used).text)
        assertEquals(app.getString(R.string.sub_error_connect), cards.getChildAt(1).findViewById<TextView>(R.id.sub_expiry).text)

        assertEquals(null, prefs.getString("subscription_name_0000", null))
        // Refresh times and names are stored under this hash of the URL.
        val key = f.hashSubscriptionUrl(url)
        cards.getChildAt(0).findViewById<View>(R.id.sub_refresh).performClick()
        waitFor("the refresh") { prefs.getLong("subscription_last_refresh_$key", 0) > 0 }
        assertEquals(3, hits)
        cards.getChildAt(0).findViewById<View>(R.id.sub_name).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog.window!!.decorView)!!.setText("Work")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the dialog's save on the main looper before the prefs are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Work", prefs.getString("subscription_name_$key", null))
        assertEquals("Work", cards.getChildAt(0).findViewById<TextView>(R.id.sub_name).text)
    }

    private fun findEdit(v: View): TextInputEditText? = v as? TextInputEditText
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findEdit(g.getChildAt(it)) } }

    @Test fun flowInfoAndStatusRules() {
        val f = home()
        // The header name is matched regardless of case, and expire=0 means no expiry.
        val info = f.parseFlowInfo("HTTP/1.1 200 OK\r\nSubscription-Userinfo: upload=1; download=2; total=10; expire=0\r\n")
        assertEquals(listOf(1L, 2L, 10L, "long_term_valid"), listOf(info["upload"], info["download"], info["total"], info["expiryDate"]))
        // A reply without the header has no traffic and no expiry
        assertEquals(listOf(0L, "long_term_valid"), f.parseFlowInfo("HTTP_CODE: 200").let { listOf(it["total"], it["expiryDate"]) })
        val today = java.time.LocalDate.now()
        // Rules by example: a past date is expired, 6 + 4 of 10 is exhausted, five days left gives
        // a warning, and a total of 0 with no expiry stays normal.
        assertEquals(app.getString(R.string.sub_status_expired), f.getSubscriptionStatus(0, 0, 10, today.minusDays(1).toString()))
        assertEquals(app.getString(R.string.sub_status_exhausted), f.getSubscriptionStatus(6, 4, 10, today.plusDays(3).toString()))
        assertEquals(app.getString(R.string.sub_status_warning), f.getSubscriptionStatus(0, 0, 10, today.plusDays(5).toString()))
        assertEquals(app.getString(R.string.sub_status_normal), f.getSubscriptionStatus(9, 9, 0, "long_term_valid"))
    }
}
