package com.box.app.service

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.box.app.R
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
import shell.root.Device
import shell.root.RootShell

@RunWith(RobolectricTestRunner::class)
class BoxTileServiceTest {
    private val pidFile = Device.file("/data/adb/box/run/box.pid")

    /**
     * Runs both before and after each test, so no test starts from or leaves a changed device.
     */
    @Before @After fun fresh() = Device.reset()

    private fun tileService() = Robolectric.buildService(BoxTileService::class.java).create().get()

    /** Runs the main looper (where the tile is set) until [check] holds. */
    private fun waitFor(what: String, check: () -> Boolean) {
        // 15 s limit, polling every 50 ms.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    /**
     * Compares the tile's label with the string behind the resource id.
     */
    private fun label(s: BoxTileService, id: Int) = s.qsTile.label == s.getString(id)

    @Test fun theManifestDeclaresAnActiveTile() {
        val app = RuntimeEnvironment.getApplication()
        val found = app.packageManager.queryIntentServices(
            Intent(TileService.ACTION_QS_TILE).setPackage(app.packageName), PackageManager.GET_META_DATA
        ).single().serviceInfo
        assertEquals(BoxTileService::class.java.name, found.name)
        assertEquals(android.Manifest.permission.BIND_QUICK_SETTINGS_TILE, found.permission)
        // Without the active-tile meta-data, the tile would only update while the panel listens.
        assertTrue(found.metaData.getBoolean(TileService.META_DATA_ACTIVE_TILE))
    }

    @Test fun addedThenListeningShowsTheCoreState() {
        val s = tileService()
        s.onTileAdded()
        // Before listening, the tile is inactive and shows the plain title.
        assertEquals(Tile.STATE_INACTIVE, s.qsTile.state)
        assertTrue(label(s, R.string.tile_title))
        s.onStartListening()
        waitFor("the stopped state") { label(s, R.string.tile_stopped) }
        assertEquals(Tile.STATE_INACTIVE, s.qsTile.state)

        runBlocking { assertEquals(0, RootShell.runCommand("/data/adb/box/scripts/box.service start").exitCode) }
        s.onStartListening()
        // The loading label shows at once, before the state check finishes.
        assertTrue(label(s, R.string.tile_loading))
        waitFor("the running state") { label(s, R.string.tile_running) }
        assertEquals(Tile.STATE_ACTIVE, s.qsTile.state)
    }

    @Test fun clickStartsThenStopsTheCoreAndIgnoresClicksWhileBusy() {
        val s = tileService()
        s.onClick()
        assertTrue(label(s, R.string.tile_starting))
        // While the start runs a second click is ignored: were it taken, this ACTIVE tile would read "stopping".
        s.qsTile.state = Tile.STATE_ACTIVE
        s.onClick()
        assertTrue(label(s, R.string.tile_starting))
        // Both the pid file and the label must change before the check passes.
        waitFor("the core and the running tile") { pidFile.exists() && label(s, R.string.tile_running) }
        assertEquals(Tile.STATE_ACTIVE, s.qsTile.state)

        s.onClick()
        assertTrue(label(s, R.string.tile_stopping))
        waitFor("the stopped core and tile") { !pidFile.exists() && label(s, R.string.tile_stopped) }
        assertEquals(Tile.STATE_INACTIVE, s.qsTile.state)
    }
}
