package app.box.work

import com.box.app.service.TileLongPressActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TileLongPressActivity.tileLongPressCheck() {
    val isRunning = try {
        checkBoxRunning()
    } catch (e: Exception) {
        // Any exception from the check counts as not running, so a result is still applied.
        false
    }
    withContext(Dispatchers.Main, ApplyLongPressResult(isRunning, this))
}
