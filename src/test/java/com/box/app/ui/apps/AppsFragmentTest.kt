package com.box.app.ui.apps

import shell.root.Device.waitFor
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.appList.AppsAdapter
import app.appList.BitmapCache
import com.box.app.MainActivity
import com.box.app.R
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import shell.root.Device
import shell.root.RootShell

/** The Apps tab from the app's start: the list, its filters, the selection, saving and app details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class AppsFragmentTest {
    private lateinit var activity: MainActivity

    @Before fun fresh() {
        Device.reset()
        // These two apps plus the app itself make the three rows open() waits for by default.
        install("org.example.mail", "Mail", false)
        install("org.example.phone", "Phone", true)
    }

    private fun install(pkg: String, label: String, system: Boolean) {
        // FLAG_SYSTEM decides which of the system and non-system chips shows the app.
        val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0 }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
    }

    /**
     * The cast gives null while another tab is shown, so waits can poll before the Apps tab
     * exists.
     */
    private fun fragment() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as? AppsFragment

    private fun recycler() = fragment()!!.requireView().findViewById<RecyclerView>(R.id.recycler)

    /** The shown rows as "title user checked", read from the row views. */
    private fun rows(): List<String> = recycler().let { r -> (0 until r.childCount).map { r.getChildAt(it) } }.map {
        // The user label is read only when visible; a hidden one reads "-".
        val user = it.findViewById<TextView>(R.id.user_id).takeIf { u -> u.visibility == View.VISIBLE }?.text ?: "-"
        "${it.findViewById<TextView>(R.id.title).text} $user ${it.findViewById<CheckBox>(R.id.check_box).isChecked}"
    }

    private fun click(id: Int) { fragment()!!.requireView().findViewById<View>(id).performClick(); waitFor("the list") { true } }

    /** Lays the device tree, then writes [text] to the device file [path]. */
    private fun lay(path: String, text: String) {
        // A first command lays out the device tree before the file is written.
        runBlocking { RootShell.runCommand("true") }
        Device.file(path).writeText(text)
    }

    /** Starts the app and opens the Apps tab once the list has [count] apps. */
    private fun open(count: Int = 3) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.navView.selectedItemId = R.id.nav_apps
        // Waits for both the view model's list and the drawn rows to reach count.
        waitFor("the app list") { fragment()?.viewModel?.apps?.value?.size == count && recycler().childCount == count }
    }

    @Test fun listsTheAppsOfEachUserWithIconsAndTheSavedSelection() {
        Device.file("/data/pm").mkdirs()
        Device.file("/data/pm/users").writeText("Users:\n\tUserInfo{0:Owner:c13} running\n\tUserInfo{10:Work:1030} running\n")
        Device.file("/data/pm/packages.0").writeText("package:com.box.app\npackage:org.example.mail\npackage:org.example.phone\n")
        Device.file("/data/pm/packages.10").writeText("package:org.example.mail\n")
        // Blacklist mode, with the app itself selected for user 0 and Mail for user 10.
        lay("/data/adb/box/package.list.cfg", "mode:blacklist\n0:com.box.app\n10:org.example.mail\n")
        open(4)
        // Selected rows come first. Only the user-10 Mail shows its user label.
        assertEquals(listOf("Box - true", "Mail User 10 true", "Mail - false", "Phone - false"), rows())
        // Icons are cached per "user:package" key, so the two Mail rows get separate entries.
        waitFor("the icons") { BitmapCache["0:org.example.mail"] != null && BitmapCache["10:org.example.mail"] != null }
    }

    @Test fun chipsAndSearchFilterTheList() {
        open()
        click(R.id.chip_system)
        assertEquals(listOf("Phone - false"), rows())
        click(R.id.chip_not_system)
        assertEquals(listOf("Box - true", "Mail - false"), rows())
        click(R.id.chip_all)
        // Phone is the third row, and it is taken before the search hides it.
        val phone = recycler().getChildAt(2)
        fragment()!!.requireView().findViewById<TextView>(R.id.search).text = "EXAMPLE.M"
        phone.performClick() // a row on its way out has no position: the tap does nothing
        waitFor("the search") { rows() == listOf("Mail - false") }
        // The tap on the departing row left Phone unselected.
        assertEquals(false, fragment()!!.viewModel.all.single { it.packageName == "org.example.phone" }.isSelected)
    }

    @Test fun togglesSelectsAllAndClears() {
        open()
        // Rows 1 and 2 are Mail and Phone.
        recycler().getChildAt(1).performClick()
        recycler().getChildAt(2).performClick()
        waitFor("the toggles") { rows() == listOf("Box - true", "Mail - true", "Phone - true") }
        click(R.id.chip_not_system)
        click(R.id.select_all) // every shown app is selected: clears those, the hidden Phone keeps its own
        click(R.id.chip_all)
        assertEquals(listOf("Box - false", "Mail - false", "Phone - true"), rows())
        click(R.id.select_all)
        // Not every shown app is selected, so select_all now selects them all.
        assertEquals(listOf("Box - true", "Mail - true", "Phone - true"), rows())
        click(R.id.clear)
        assertEquals(listOf("Box - false", "Mail - false", "Phone - false"), rows())
    }

    @Test fun leavingTheTabSavesThePackageListInItsMode() {
        lay("/data/adb/box/package.list.cfg", "mode:whitelist\n0:com.box.app\n")
        open()
        // Row 2 is Phone, which this tap adds to the whitelist.
        recycler().getChildAt(2).performClick()
        activity.binding.navView.selectedItemId = R.id.nav_home
        waitFor("the save") { ShadowToast.getTextOfLatestToast() == "App list saved" }
        val cfg = Device.file("/data/adb/box/package.list.cfg")
        // The mode line is kept, and each selected app is written as a "user:package" line.
        assertEquals("mode:whitelist\n0:com.box.app\n0:org.example.phone\n", cfg.readText())
        // rw-r--r-- is mode 0644.
        assertEquals("rw-r--r--", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(cfg.toPath())))

        activity.binding.navView.selectedItemId = R.id.nav_apps
        // Reloaded from the file: the selected Box and Phone first, then Mail.
        waitFor("the saved list") { fragment()?.viewModel?.isLoading?.value == false && rows() == listOf("Box - true", "Phone - true", "Mail - false") }
        // Unselecting Box gives the refused save a change to write.
        recycler().getChildAt(0).performClick()
        Device.file("/data/su.deny").createNewFile()
        activity.binding.navView.selectedItemId = R.id.nav_home
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Could not save the app list: Failed to save config file." }
        // After the failed save, the file keeps its earlier content.
        assertEquals("mode:whitelist\n0:com.box.app\n0:org.example.phone\n", cfg.readText())
    }

    @Test fun longPressOpensTheAppsDetails() {
        open()
        recycler().getChildAt(1).performLongClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:org.example.mail", intent.dataString)
        // Only the NEW_TASK bit is checked; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
