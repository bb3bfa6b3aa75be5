package app.box.work

import android.content.Intent
import android.widget.Toast
import com.box.app.MainActivity
import com.box.app.R
import com.box.app.service.TileLongPressActivity
import com.box.app.ui.web.WebPanelActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TileLongPressActivity.tileLongPressCheck() {
    val isRunning = try {
        checkBoxRunning()
    } catch (e: Exception) {
        // Any exception from the check counts as not running, so a result is still applied.
        false
    }
    withContext(Dispatchers.Main) {
        if (isRunning) {
            startActivity(
                Intent(this@tileLongPressCheck, WebPanelActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            Toast.makeText(this@tileLongPressCheck, getString(R.string.tile_core_not_running), Toast.LENGTH_SHORT).show()
            // CLEAR_TOP brings a running MainActivity forward and closes the activities above it.
            startActivity(
                Intent(this@tileLongPressCheck, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
        // Either way this activity closes once the result is handled.
        finish()
    }
}

/** The name the long-press activity calls: opens the web panel or, with no core running, MainActivity. */
object TileLongPressCheck {
    suspend fun check(activity: TileLongPressActivity) = activity.tileLongPressCheck()
}
