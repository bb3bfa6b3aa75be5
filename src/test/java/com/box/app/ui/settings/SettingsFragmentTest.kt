package com.box.app.ui.settings

import shell.root.Device.waitFor
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.appList.SuccessState
import app.home.bind.Event
import com.box.app.MainActivity
import com.box.app.R
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shell.root.Device
import java.net.InetSocketAddress
import java.time.Duration

/** The Settings tab from the app's start, on the device stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @Before fun fresh() = Device.reset()

    /** The night mode is process-wide: later tests start in the default one. */
    @After fun defaultNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private lateinit var activity: MainActivity
    private lateinit var f: SettingsFragment
    /**
     * Read through the application context, the same default store the fragment's preferences
     * write to.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** Starts the app, opens the Settings tab and waits until settings.ini is shown. */
    private fun open() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the item is how a bottom bar tap switches tabs; idling runs the fragment
        // transaction.
        activity.binding.navView.selectedItemId = R.id.nav_settings
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        f = host.childFragmentManager.primaryNavigationFragment as SettingsFragment
        // Waiting on isEnabled as well keeps a click from landing on a preference that is still
        // disabled.
        waitFor("the settings") { summary("setting_core") == "Clash Mihomo" && pref("setting_core").isEnabled }
    }

    private fun pref(key: String) = f.findPreference<Preference>(key)!!
    private fun summary(key: String) = pref(key).summary?.toString()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun click(key: String): AlertDialog? {
        pref(key).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // May return an earlier dialog, or null, when this preference opens none; callers
        // expecting no dialog ignore the result.
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }
    /**
     * On a multi-choice list each click toggles one position.
     */
    private fun AlertDialog.pick(vararg items: Int) = items.forEach { listView.performItemClick(null, it, it.toLong()) }
    private fun AlertDialog.ok() {
        getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun ini() = Device.file("/data/adb/box/settings.ini").readText()
    private fun toast(what: String, text: String) = waitFor(what) { ShadowToast.getTextOfLatestToast() == text }

    @Test fun coreModeAndIpv6AreWrittenAndLockedWhileTheCoreRuns() {
        open()
        assertEquals("Tproxy", summary("setting_network_mode"))
        assertEquals(f.getString(R.string.disabled), summary("setting_ipv6"))
        // Item 2 of the core list is Sing-Box, written as bin_name.
        click("setting_core")!!.pick(2)
        waitFor("Sing-Box") { "bin_name=\"sing-box\"" in ini() && summary("setting_core") == "Sing-Box" }
        // Item 4 of the mode list is Tun.
        click("setting_network_mode")!!.pick(4)
        waitFor("tun") { "network_mode=\"tun\"" in ini() && summary("setting_network_mode") == "Tun" }
        // Item 0 turns IPv6 on.
        click("setting_ipv6")!!.pick(0)
        waitFor("ipv6") { "ipv6=\"true\"" in ini() && summary("setting_ipv6") == f.getString(R.string.enabled) }
        // A running core locks the core and IPv6 choices but leaves network control editable.
        f.homeViewModel().startCore()
        waitFor("the lock") { !pref("setting_core").isEnabled && !pref("setting_ipv6").isEnabled }
        assertTrue(pref("setting_net_control").isEnabled)
    }

    @Test fun aFailedWriteShowsTheShellError() {
        open()
        Device.file("/data/su.deny").createNewFile()
        click("setting_core")!!.pick(3)
        // The toast carries the shell's error text.
        toast("the error", f.getString(R.string.update_failed, "Permission denied"))
    }

    @Test fun logKeywordAndThemeAreStoredAndTheThemeApplied() {
        open()
        val keyword = click("default_log_keyword")!!
        keyword.findViewById<EditText>(R.id.edit_text)!!.setText("dns")
        keyword.ok()
        assertEquals("dns", prefs.getString("default_log_keyword", null))
        // Item 2 stores "dark" and sets the process-wide night mode, which the @After restores.
        click("theme")!!.pick(2)
        assertEquals("dark", prefs.getString("theme", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test fun bottomBarItemsAndHomeCardsShowAtOnce() {
        open()
        // Unchecking item 2 hides the Apps tab at once, with no restart.
        click("bottom_bar_items")!!.apply { pick(2) }.ok()
        assertFalse(activity.binding.navView.menu.findItem(R.id.nav_apps).isVisible)
        assertTrue(activity.binding.navView.menu.findItem(R.id.nav_settings).isVisible)
        // Items 0 and 1 hide the status and subscription cards; home is reselected to see the
        // change.
        click("home_cards")!!.apply { pick(0, 1) }.ok()
        activity.binding.navView.selectedItemId = R.id.nav_home
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val home = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        assertEquals(View.GONE, home.findViewById<View>(R.id.card_status).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.card_subscription).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.card_actions).visibility)
    }

    @Test fun updatesRunBoxToolAndAFailureIsShown() {
        open()
        val log = Device.file("/data/adb/box/run/box.log")
        val results = f.updateTaskViewModel().updateEvents
        click("update_kernel")
        // peekContent reads the event without consuming it.
        waitFor("upkernel") { (results.value as Event<*>?)?.peekContent() == SuccessState("update_success") }
        click("update_subscription")!!.pick(0)
        // Subscription item 0 runs the update; by then the log also holds the kernel update.
        waitFor("subs") { "subs: stand-in" in log.readText() }
        assertTrue("upkernel: stand-in" in log.readText())
        Device.file("/data/su.deny").createNewFile()
        click("update_xui")
        // With /data/su.deny present the failure toast carries update_failed.
        toast("the failure", f.getString(R.string.update_failed, "update_failed"))
    }

    @Test fun opensTheOtherSettingsScreens() {
        open()
        click("setting_net_control")
        // nextStartedActivity removes the intent it returns, so each check sees only its own
        // start.
        assertEquals(NetworkControlSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Subscription item 1 opens its settings screen instead of running an update.
        click("update_subscription")!!.pick(1)
        assertEquals(SubscriptionSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        click("manage_config_files")
        assertEquals(R.id.configManagerFragment, NavHostFragment.findNavController(f).currentDestination!!.id)
    }

    @Test fun aboutShowsBothVersionsOpensLinksAndCloses() {
        open()
        val about = click("about")!!
        assertEquals("1.0", about.findViewById<TextView>(R.id.about_version_text)!!.text)
        val module = about.findViewById<TextView>(R.id.about_check_version_text)!!
        // The module version is read from module.prop in the background, hence the wait.
        waitFor("the module version") { module.text == "v1.0-test (abc1234)" }
        about.findViewById<View>(R.id.about_repo_button)!!.performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to f.getString(R.string.about_link_repo), link.action to link.dataString)
        about.findViewById<View>(R.id.about_close_button)!!.performClick()
        assertFalse(about.isShowing)
        // Without module.prop the next About dialog reports failed_to_check.
        Device.file("/data/adb/modules/box_for_root/module.prop").delete()
        val again = click("about")!!.findViewById<TextView>(R.id.about_check_version_text)!!
        waitFor("the failure") { again.text == f.getString(R.string.failed_to_check) }
    }

    @Test fun updateCheckComparesTheBuildSendsTheTokenAndPrompts() {
        // The first 7 characters, abc1234, match the module version "v1.0-test (abc1234)", so the
        // first check finds no update.
        var sha = "abc1234ffff"
        var status = 200
        var auth: String? = null
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/repos/example/app/actions/runs") { ex ->
            auth = ex.requestHeaders.getFirst("Authorization")
            val body = """{"workflow_runs":[{"id":7,"head_sha":"$sha"}]}""".toByteArray()
            ex.sendResponseHeaders(status, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            open()
            val about = click("about")!!
            waitFor("the module version") { f.updateViewModel().moduleVersion.isNotEmpty() }
            // A long press on the check button asks for a token.
            about.findViewById<View>(R.id.about_check_version_button)!!.performLongClick()
            shadowOf(Looper.getMainLooper()).idle()
            val token = dialog()
            token.findViewById<EditText>(R.id.edit_text)!!.setText("t0k")
            token.ok()
            val vm = f.updateViewModel()
            // Points loadWorkflowRuns at the local server, so no real network is used.
            val check = { vm.viewModelScope.launch { vm.loadWorkflowRuns("http://127.0.0.1:${server.address.port}/repos/example/app") } }
            check()
            toast("no update", f.getString(R.string.toast_no_update))
            // The token is sent as "token " followed by its value.
            assertEquals("token t0k", auth)
            // A head sha that no longer matches makes the update prompt appear.
            sha = "def5678aaaa"
            check()
            waitFor("the prompt") { dialog() !== token && dialog() !== about }
            dialog().ok()
            // Accepting the prompt opens the page of run 7 from the response.
            assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("/example/app/actions/runs/7"))
            // A "commit:" module version compares its first 7 characters with the build's.
            Device.file("/data/adb/modules/box_for_root/module.prop").writeText("version=v2 commit: def5678bbbb\n")
            vm.loadModuleVersion()
            waitFor("the new module version") { vm.moduleVersion == "v2 commit: def5678bbbb" }
            // Cleared so the wait cannot match the earlier identical toast.
            ShadowToast.reset()
            check()
            toast("no update again", f.getString(R.string.toast_no_update))
            // A 404 from the runs endpoint maps to error_repo_not_found.
            status = 404
            check()
            toast("not found", f.getString(R.string.error_repo_not_found))
        } finally {
            server.stop(0)
        }
    }
}
