/*
 * Runs a Quick Settings tile that starts or stops the box through root shell scripts. A tap reads
 * the tile's state, shows a starting or stopping label, sets busy and hands the command to
 * TileStatePoller on a background scope. Each time the panel opens, the tile shows a loading
 * label, and TileStateUpdater refreshes it unless a toggle is in flight. Destroying the service
 * cancels every coroutine the scope started.
 */
package com.box.app.service

import android.graphics.drawable.Icon
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import app.box.work.TileStatePoller
import app.box.work.TileStateUpdater
import com.box.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shell.root.RootShell.runCommand

class BoxTileService : TileService() {

    companion object {
        // The box is running when its pid file holds a numeric pid that `ps` still lists.
        suspend fun checkBoxRunning(service: BoxTileService): Boolean {
            val result = withContext(Dispatchers.IO) { runCommand("cat /data/adb/box/run/box.pid") }
            if (result.exitCode != 0) return false
            val pid = result.stdout.trim()
            // Only an all-digit pid reaches the next command, so "1234" is checked, while "",
            // "12a" or "1 2" return false without running ps.
            if (pid.isBlank() || !pid.all { it.isDigit() }) return false
            val alive = withContext(Dispatchers.IO) { runCommand("ps -p $pid") }
            // ps prints a header line first, so a second line means the pid was listed.
            return alive.stdout.lines().size > 1
        }
    }

    /**
     * SupervisorJob keeps one failed update or poll from cancelling the scope and the other jobs
     * in it.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile
    internal var busy = false

    override fun onStartListening() {
        super.onStartListening()
        qsTile?.let {
            it.state = Tile.STATE_INACTIVE
            it.label = getString(R.string.tile_loading)
            it.updateTile()
        }
        if (!busy) {
            scope.launch { TileStateUpdater.update(this@BoxTileService) }
        }
    }

    override fun onClick() {
        super.onClick()
        if (busy) return
        val tile = qsTile ?: return
        busy = true
        // The state is read before the label changes; an active tile means stop, and anything else
        // means start.
        val isOn = tile.state == Tile.STATE_ACTIVE
        val cmd: String
        if (isOn) {
            // With &&, the service stops only after the iptables rules are disabled successfully;
            // starting runs the two steps in reverse order.
            cmd = "/data/adb/box/scripts/box.iptables disable && /data/adb/box/scripts/box.service stop"
            tile.label = getString(R.string.tile_stopping)
        } else {
            cmd = "/data/adb/box/scripts/box.service start && /data/adb/box/scripts/box.iptables enable"
            tile.label = getString(R.string.tile_starting)
        }
        tile.updateTile()
        scope.launch {
            TileStatePoller.poll(cmd, this@BoxTileService, isOn)
        }
    }

    override fun onTileAdded() {
        super.onTileAdded()
        qsTile?.let {
            it.state = Tile.STATE_INACTIVE
            it.label = getString(R.string.tile_title)
            it.icon = Icon.createWithResource(this, R.drawable.ic_box_tile)
            it.updateTile()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.coroutineContext[Job]?.cancel()
    }

    /** The check on this tile, as app/box/work calls it. */
    suspend fun checkBoxRunning(): Boolean = checkBoxRunning(this)
}
