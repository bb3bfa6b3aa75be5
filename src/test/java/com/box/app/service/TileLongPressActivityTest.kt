package com.box.app.service

import android.content.Intent
import android.os.Looper
import android.service.quicksettings.TileService
import androidx.preference.PreferenceManager
import com.box.app.MainActivity
import com.box.app.R
import com.box.app.ui.web.WebPanelActivity
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import shell.root.Device
import shell.root.RootShell

/** A long-press on the tile: the main screen, or with `long_press_tile_open_panel` the web panel while the core runs. */
@RunWith(RobolectricTestRunner::class)
class TileLongPressActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before @After fun fresh() = Device.reset()

    /** Starts the activity the system picks for the tile's long-press and returns what it started once it finished. */
    private fun longPress(openPanel: Boolean): Intent {
        // commit writes synchronously, so the option is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("long_press_tile_open_panel", openPanel).commit()
        // The system starts the activity that answers ACTION_QS_TILE_PREFERENCES, so that activity
        // must be TileLongPressActivity.
        val info = app.packageManager.resolveActivity(
            Intent(TileService.ACTION_QS_TILE_PREFERENCES).setPackage(app.packageName), 0)!!.activityInfo
        assertEquals(TileLongPressActivity::class.java.name, info.name)
        val activity = Robolectric.buildActivity(TileLongPressActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        // The activity finishes itself after starting its target. The test gives it 10 s.
        while (!activity.isFinishing) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // nextStartedActivity takes the next started intent that has not yet been read.
        return shadowOf(activity).nextStartedActivity
    }

    @Test fun opensTheMainScreenByDefault() {
        assertEquals(MainActivity::class.java.name, longPress(false).component!!.className)
    }

    @Test fun opensThePanelWhenTheCoreRunsElseTheMainScreen() {
        // With the panel option set but no core running, the main screen opens and a toast
        // explains why.
        assertEquals(MainActivity::class.java.name, longPress(true).component!!.className)
        assertEquals(app.getString(R.string.tile_core_not_running), ShadowToast.getTextOfLatestToast())
        runBlocking { assertEquals(0, RootShell.runCommand("/data/adb/box/scripts/box.service start").exitCode) }
        // Once the core runs, the same option opens the web panel.
        assertEquals(WebPanelActivity::class.java.name, longPress(true).component!!.className)
    }
}
