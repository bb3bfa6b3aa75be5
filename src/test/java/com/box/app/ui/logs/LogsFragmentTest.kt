package com.box.app.ui.logs

import android.content.DialogInterface
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.box.app.MainActivity
import com.box.app.R
import com.google.android.material.materialswitch.MaterialSwitch
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shell.root.Device
import shell.root.RootShell

/** The Logs tab from the app's start, on the logs in the stand-in's run/ folder. */
@RunWith(RobolectricTestRunner::class)
class LogsFragmentTest {
    private lateinit var activity: MainActivity

    @Before fun fresh() {
        // Lifecycle keeps the first Application it saw for every AndroidViewModel; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Device.reset()
        runBlocking { RootShell.runCommand("true") }
        // Together with box.log this makes four files in run/, and net2.log has 600 lines.
        log("a.log").writeText("a\n")
        log("net1.log").writeText("net one\n")
        log("net2.log").writeText((1..600).joinToString("\n", postfix = "\n") { "line $it" })
    }

    private fun log(name: String) = Device.file("/data/adb/box/run/$name")

    private fun waitFor(what: String, done: () -> Boolean) {
        // The limit is 15 s of real time, and done is checked after each idle round.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun fragment() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as? LogsFragment

    private fun text(id: Int) = fragment()?.view?.findViewById<TextView>(id)?.text.toString()

    private fun open() {
        // Written before the activity starts; the NET keyword makes net2.log the shown log.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("default_log_keyword", "NET").commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.navView.selectedItemId = R.id.nav_logs
        // The first read shows the last 500 lines, 101 to 600.
        waitFor("the default log") { text(R.id.log_status_text).endsWith("line 600") }
    }

    @Test fun listsTheFilesAndShowsTheDefaultsLastLines() {
        open()
        assertEquals("net2.log", text(R.id.log_selector_title))
        assertEquals("共 4 个日志文件", text(R.id.log_selector_subtitle))
        assertEquals((101..600).joinToString("\n") { "line $it" }, text(R.id.log_status_text))
    }

    @Test fun readsWhatIsAppendedEveryTwoSecondsWhileAutoRefreshIsOn() {
        open()
        // 700 more lines make 1300 in all, and only the last 1000 are kept, 301 to 1300.
        log("net2.log").appendText((601..1300).joinToString("\n", postfix = "\n") { "line $it" })
        // Two poll intervals pass before the first read is back: the second poll waits for it, and reads nothing twice
        repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
        waitFor("the appended lines") { text(R.id.log_status_text).endsWith("line 1300") }
        assertEquals((301..1300).joinToString("\n") { "line $it" }, text(R.id.log_status_text)) // the last 1000 lines
        // The file is now smaller than what was already read, so the reader starts over.
        log("net2.log").writeText("rotated\n") // shrunk: read again from its tail
        waitFor("the rotated file") { text(R.id.log_status_text) == "rotated" }

        fragment()!!.requireView().findViewById<MaterialSwitch>(R.id.auto_refresh_switch).isChecked = false
        log("net2.log").appendText("later\n")
        // This is 6 s of looper time, or three 2 s polls, and nothing is read while auto refresh
        // is off.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(20) }
        assertEquals("rotated", text(R.id.log_status_text))
        // Off stays off when the user leaves the tab and comes back, which reads the file once
        activity.binding.navView.selectedItemId = R.id.nav_home
        shadowOf(Looper.getMainLooper()).idle()
        activity.binding.navView.selectedItemId = R.id.nav_logs
        waitFor("the tab again") { text(R.id.log_status_text) == "rotated\nlater" }
        log("net2.log").appendText("again\n")
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(20) }
        assertEquals("rotated\nlater", text(R.id.log_status_text))
        assertFalse(fragment()!!.requireView().findViewById<MaterialSwitch>(R.id.auto_refresh_switch).isChecked)
        fragment()!!.requireView().findViewById<MaterialSwitch>(R.id.auto_refresh_switch).isChecked = true
        waitFor("polling again") { text(R.id.log_status_text) == "rotated\nlater\nagain" }
    }

    @Test fun picksAnotherFileFromTheChooser() {
        open()
        fragment()!!.requireView().findViewById<android.view.View>(R.id.log_selector_card).performClick()
        waitFor("the chooser") { ShadowDialog.getLatestDialog() != null }
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        waitFor("the chooser's files") { (chooser.listView as ListView).adapter.count == 4 }
        // Files come sorted by name, so position 2 is net1.log; choosing a file turns auto refresh
        // off.
        shadowOf(chooser.listView).performItemClick(2) // a.log, box.log, net1.log, net2.log
        waitFor("the chosen log") { text(R.id.log_status_text) == "net one" }
        assertEquals("net1.log", text(R.id.log_selector_title))
        assertFalse(fragment()!!.requireView().findViewById<MaterialSwitch>(R.id.auto_refresh_switch).isChecked)
    }

    @Test fun scrollsToTheBottomUntilTheUserScrollsUp() {
        open()
        val scroll = fragment()!!.scrollView
        // At the bottom, scrollY equals the content height minus the view's height.
        waitFor("the scroll to the bottom") { scroll.scrollY > 0 && scroll.scrollY == scroll.getChildAt(0).height - scroll.height }
        scroll.scrollTo(0, 0)
        // Scrolling up turns auto scroll off, so new lines leave the position at 0.
        assertFalse(fragment()!!.autoScroll)
        log("net2.log").appendText("more\n")
        waitFor("the new line") { text(R.id.log_status_text).endsWith("more") }
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(0, scroll.scrollY)
    }

    @Test fun deletesTheShownLogRefreshesAndShowsTheEmptyState() {
        open()
        fun delete() {
            fragment()!!.requireView().findViewById<android.view.View>(R.id.delete_log_button).performClick()
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // While /data/su.deny exists, the delete is refused and net2.log stays.
        Device.file("/data/su.deny").createNewFile()
        delete()
        waitFor("the refusal") { text(R.id.log_status_text).startsWith("Failed to delete log file: Permission denied") }
        assertTrue(log("net2.log").exists())
        Device.file("/data/su.deny").delete()

        delete()
        // Once the shown log is deleted, the next one shown is net1.log.
        waitFor("the next log") { text(R.id.log_status_text) == "net one" }
        assertFalse(log("net2.log").exists())
        // With no logs left, the refresh reaches the empty state.
        for (name in listOf("a.log", "box.log", "net1.log")) log(name).delete()
        val swipe = fragment()!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the empty state") { text(R.id.log_status_text) == "No log files found or permission denied." }
        assertEquals("未找到日志文件", text(R.id.log_selector_title))
    }
}
