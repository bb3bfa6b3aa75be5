package app.box.work

import android.graphics.drawable.Icon
import android.os.Build
import android.service.quicksettings.Tile
import com.box.app.R
import com.box.app.service.BoxTileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BoxTileService.tileStateUpdater() {
    val isRunning = checkBoxRunning()
    // Sets the tile state on the Main dispatcher once the check has finished.
    withContext(Dispatchers.Main) {
        // No tile (not bound to the QS panel): nothing to change.
        val tile = qsTile ?: return@withContext
        tile.state = if (isRunning) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.label = getString(if (isRunning) R.string.tile_running else R.string.tile_stopped)
        tile.icon = Icon.createWithResource(this@tileStateUpdater, R.drawable.ic_box_tile)
        // The subtitle exists from API 29; the app runs from 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) tile.subtitle = ""
        // Changes take effect only with updateTile, so it stays last.
        tile.updateTile()
    }
}

/** The name the tile calls: a fresh state read, then the tile set to match. */
object TileStateUpdater {
    suspend fun update(service: BoxTileService) = service.tileStateUpdater()
}
