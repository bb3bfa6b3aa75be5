package app.box.work

import com.box.app.service.BoxTileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BoxTileService.tileStateUpdater() {
    val isRunning = checkBoxRunning()
    // Sets the tile state on the Main dispatcher once the check has finished.
    withContext(Dispatchers.Main, SetTileState(this, isRunning))
}
