/*
 * Handles a long press on the tile. With the long_press_tile_open_panel preference off, which is
 * the default, it opens MainActivity and finishes at once. With the preference on, it stays open
 * and runs TileLongPressCheck on a background scope that onDestroy cancels. The companion repeats
 * the tile service's pid check for this activity.
 */
package com.box.app.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.preference.PreferenceManager
import app.box.work.TileLongPressCheck
import com.box.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shell.root.RootShell.runCommand

class TileLongPressActivity : Activity() {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val openPanel = prefs.getBoolean("long_press_tile_open_panel", false)

        if (!openPanel) {
            val intent = Intent(this, MainActivity::class.java).apply {
                // CLEAR_TOP removes any activities above an existing MainActivity in its task
                // rather than stacking another copy on top.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
            finish()
            // Returning here keeps the check from launching in an activity that is already
            // finishing.
            return
        }

        scope.launch { TileLongPressCheck.check(this@TileLongPressActivity) }
    }

    companion object {
        // The box is running when its pid file holds a numeric pid that `ps` still lists.
        suspend fun checkBoxRunning(activity: TileLongPressActivity): Boolean {
            val result = withContext(Dispatchers.IO) { runCommand("cat /data/adb/box/run/box.pid") }
            if (result.exitCode != 0) return false
            val pid = result.stdout.trim()
            // This is the same guard as the tile's: a blank or non-numeric pid returns false
            // before ps runs.
            if (pid.isBlank() || !pid.all { it.isDigit() }) return false
            val alive = withContext(Dispatchers.IO) { runCommand("ps -p $pid") }
            // A line after the ps header means the process still exists.
            return alive.stdout.lines().size > 1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.coroutineContext[Job]?.cancel()
    }

    /** The check on this activity, as app/box/work calls it. */
    suspend fun checkBoxRunning(): Boolean = checkBoxRunning(this)
}
