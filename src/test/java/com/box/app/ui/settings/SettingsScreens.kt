package com.box.app.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.box.app.MainActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shell.root.Device
import shell.root.RootShell
import java.time.Duration

/** Test helpers: wait on the main looper, run a stand-in shell command, open a settings activity from the app's start. */
object SettingsScreens {
    fun shell(command: String) = runBlocking { RootShell.runCommand(command) }

    fun settings() = Device.file("/data/adb/box/settings.ini").readText()

    /** Starts MainActivity, then [type] the way the Settings screen starts it. */
    fun <T : Activity> start(type: Class<T>): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Starting through MainActivity and reading back nextStartedActivity gives the activity
        // the same intent the app sends.
        main.startActivity(Intent(main, type))
        return Robolectric.buildActivity(type, shadowOf(main).nextStartedActivity).setup().get()
    }
}
