package com.box.app.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.box.app.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class BoxForegroundServiceTest {
    /**
     * box.service start writes this pid file, and stop removes it.
     */
    private val pidFile = Device.file("/data/adb/box/run/box.pid")

    @Before fun start() = runBlocking {
        Device.reset()
        // Every test starts with the core running, and a non-zero exit code fails the setup.
        assertEquals(0, RootShell.runCommand("/data/adb/box/scripts/box.service start").exitCode)
    }

    @After fun stop() = Device.reset()

    /**
     * Polls every 50 ms and fails after 10 s.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test fun notificationShowsTheRunningCoresStats() {
        // Flags 0, start id 1.
        val service = Robolectric.buildService(BoxForegroundService::class.java).create().startCommand(0, 1).get()
        val nm = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The service posts under notification id 1; the text is null until that notification
        // exists.
        val text = { shadowOf(nm).getNotification(1)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() }
        waitFor("the stats") { text()?.startsWith("Clash") == true }
        // The stand-in core is one sh process: one thread (stat field 20, zero-based index 19)
        assertTrue(text(), Regex("""Clash · CPU - % · Mem \d+MB · Threads 1""").matches(text()!!))
        assertFalse(shadowOf(service).isStoppedBySelf)
    }

    @Test fun theNotificationsStopActionStopsTheCore() {
        assertTrue(pidFile.exists())
        val running = Robolectric.buildService(BoxForegroundService::class.java).create().startCommand(0, 1).get()
        val action = shadowOf(running).lastForegroundNotification.actions.single()
        assertEquals(running.getString(R.string.stop_service), action.title)
        // savedIntent is the intent the action's PendingIntent wraps. Delivering it to a new
        // instance as a start command runs the stop.
        val stop = shadowOf(action.actionIntent).savedIntent
        val service = Robolectric.buildService(BoxForegroundService::class.java, stop).create().startCommand(0, 2)
        // The service stops itself, and the system destroys it, only once box.service stop has run
        waitFor("stopSelf") { shadowOf(service.get()).isStoppedBySelf }
        assertFalse(pidFile.exists())
        // stopSelf does not destroy the service here, so the test destroys it as the system would.
        service.destroy()
    }

    @Test fun stopsItselfWhenNoCoreRuns() {
        // The core is stopped before the service starts, so the service finds nothing to report.
        runBlocking { RootShell.runCommand("/data/adb/box/scripts/box.service stop") }
        val service = Robolectric.buildService(BoxForegroundService::class.java).create().startCommand(0, 1).get()
        waitFor("stopSelf") { shadowOf(service).isStoppedBySelf }
    }
}
