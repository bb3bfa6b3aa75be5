package com.box.app

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import com.box.app.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import shell.root.Device
import shell.root.RootShell

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before fun fresh() = Device.reset()

    /** Starts the activity the launcher intent names, as the launcher would. */
    private fun launch(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        // !! fails the test if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The launcher starts the activity in a new task, so the flag is added here too.
        return Robolectric.buildActivity(MainActivity::class.java, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup()
    }

    /** Lets the start-up gate's root shell calls finish, then returns its dialog, if any. */
    private fun gateDialog(): AlertDialog? {
        // 50 rounds of 100 ms give the gate about 5 s to show.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog?)?.let { return it }
            Thread.sleep(100)
        }
        // A test that expects no gate waits the full 5 s before getting null.
        return null
    }

    @Test fun startsOnHomeWithTheBottomBar() {
        val activity = launch().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.nav_home, host.navController.currentDestination!!.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is HomeFragment)
        val menu = activity.binding.navView.menu
        // Five tabs are visible with no preference set.
        assertEquals(5, (0 until menu.size()).count { menu.getItem(it).isVisible })
        assertEquals(null, gateDialog())
    }

    @Test fun bottomBarItemsHidesTheTabsItLeavesOut() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // commit writes synchronously, so the set is stored before the activity reads it.
        prefs.edit().putStringSet("bottom_bar_items", setOf("home", "logs", "settings")).commit()
        val activity = launch().get()
        val menu = activity.binding.navView.menu
        // Items in menu order. The second item follows config, and the fourth and fifth follow
        // logs and settings.
        assertEquals(listOf(true, false, false, true, true), (0 until 5).map { menu.getItem(it).isVisible })
        prefs.edit().putStringSet("bottom_bar_items", setOf("home", "config")).commit()
        // There is no relaunch: the running activity follows the preference change.
        assertEquals(listOf(true, true, false, false, false), (0 until 5).map { menu.getItem(it).isVisible })
    }

    @Test fun missingModuleShowsTheGateAndItsButtonFinishes() {
        // Removing the module's folder brings up the module gate instead of the root gate.
        runBlocking { RootShell.runCommand("rm -r /data/adb/modules/box_for_root") }
        val activity = launch().get()
        val gate = gateDialog()!!
        assertEquals(activity.getString(R.string.module_required_title), gate.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // In the module gate, the negative button finishes the activity.
        gate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test fun refusedRootShowsTheRootGate() {
        // su.deny makes every root command fail, so start-up shows the root gate.
        Device.root.mkdirs()
        Device.file("/data/su.deny").createNewFile()
        val activity = launch().get()
        val gate = gateDialog()!!
        assertEquals(activity.getString(R.string.root_required_title), gate.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // In the root gate, the positive button finishes the activity.
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
