/*
 * Runs a foreground service that keeps an ongoing notification showing stats for a process whose
 * pid is read through a root shell command. onCreate registers the low-importance channel.
 * onStartCommand does one of two things: it runs stopBoxService on the IO scope and then stops
 * itself, or it posts a placeholder notification through startForeground and may launch
 * keepForegroundAlive with this service. refreshNotification reads the pid file and either
 * replaces the notification text with collectStats output or stops the service. Coroutines started
 * from scope are children of job, and lastCpuTime and lastSampleTime carry the previous CPU sample
 * from one collectStats call to the next.
 */
package com.box.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.box.app.MainActivity
import app.box.work.runSuCommand
import app.box.work.stopBoxService
import app.box.work.keepForegroundAlive
import com.box.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BoxForegroundService : Service() {

    private lateinit var notificationManager: NotificationManager
    /**
     * Parent of every coroutine launched from scope, so cancelling it in onDestroy cancels all
     * work still running.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Zero in both fields means no sample has been taken yet, so the first collectStats call shows
     * "- %" instead of a percentage.
     */
    private var lastCpuTime = 0L
    private var lastSampleTime = 0L

    override fun onBind(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // onCreate runs before onStartCommand, so this channel already exists when startForeground
        // posts on NOTIFICATION_CHANNEL_ID.
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = getString(R.string.notification_channel_description)
        }
        notificationManager.createNotificationChannel(channel)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This action string must match the one set on stopIntent in buildNotification, because
        // the notification's stop button delivers that intent here.
        if (intent?.action == "com.box.app.ACTION_STOP_SERVICE") {
            // The stop command runs on the IO scope; the service stops only once it has run, as
            // job.cancel() in onDestroy would cancel it.
            scope.launch {
                stopBoxService()
                stopSelf()
            }
            return START_NOT_STICKY // Explicitly do not restart, as we are stopping it.
        }

        // Create the notification and start foreground immediately.
        val initialContent = "Checking status..."
        val notification = buildNotification(initialContent)
        // This runs on every start that is not a stop request, so each such start resets the text
        // to the placeholder until refreshNotification replaces it.
        startForeground(NOTIFICATION_ID, notification)

        if (notificationManager.areNotificationsEnabled()) {
            val channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)
            // keepForegroundAlive is launched only when app notifications are on and the channel
            // is missing or not blocked with IMPORTANCE_NONE.
            if (channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE) {
                scope.launch { keepForegroundAlive(this) }
            }
        }

        // START_STICKY asks the system to recreate the service if its process is killed, unlike
        // the stop branch above.
        return START_STICKY
    }

    internal suspend fun refreshNotification() {
        val pidResult = withContext(Dispatchers.IO) {
            runSuCommand("${Constants.CAT_COMMAND}${Constants.BOX_PID_PATH}")
        }
        val pid = pidResult.stdout.trim()

        // Show stats only when a valid pid was read; otherwise stop the service.
        if (pidResult.exitCode == 0 && pid.isNotBlank() && pid.all(Char::isDigit)) {
            // A pid such as "1234" passes the check, while an empty result, "12a" or a non-zero
            // exit code leads to stopSelf.
            val stats = collectStats(pid)
            val notification = buildNotification(stats)
            notificationManager.notify(NOTIFICATION_ID, notification)
        } else {
            stopSelf()
        }
    }

    private fun buildNotification(content: String): Notification {
        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )

        // Create a PendingIntent that starts this service with the STOP_SERVICE action.
        val stopIntent = Intent(this, BoxForegroundService::class.java).apply {
            action = "com.box.app.ACTION_STOP_SERVICE"
        }
        // getService routes the button press back to onStartCommand, and FLAG_UPDATE_CURRENT keeps
        // the existing PendingIntent with request code 0 but updates it.
        val stopPendingIntent = PendingIntent.getService(
            this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val title = getString(R.string.notification_title)

        // setOnlyAlertOnce keeps the repeated notify calls from refreshNotification from alerting
        // again, and setOngoing stops the user from dismissing the notification.
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.all_inclusive_24px)
            .setContentIntent(pendingIntent)
            .addAction(0, getString(R.string.stop_service), stopPendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
    }

    private suspend fun collectStats(pid: String): String {
        val separator = "===BOX_APP_SEPARATOR==="
        // A single root shell call reads all four sources, with echoed markers between them;
        // joined with ';', the exit code is that of the last cat.
        val command = "cat /proc/$pid/stat; " +
                "echo '$separator'; " +
                "cat /proc/$pid/smaps_rollup; " +
                "echo '$separator'; " +
                "cat /proc/$pid/status; " +
                "echo '$separator'; " +
                "cat /data/adb/box/settings.ini"
        val outputResult = withContext(Dispatchers.IO) { runSuCommand(command) }
        val output = outputResult.stdout

        if (outputResult.exitCode == 0 && output.isNotBlank()) {
            val parts = output.split(separator)
            // A missing marker leaves fewer than four pieces, and indexing parts[3] would then
            // fail.
            if (parts.size < 4) return "Failed to parse stats"

            val stat = parts[0]
            val rollup = parts[1]
            val status = parts[2]
            val settings = parts[3]

            // Takes the bin_name value on its own line, dropping optional double quotes, then
            // capitalises the first letter, so bin_name="abc" becomes "Abc"; with no match the
            // result is "-".
            val binName = Regex(
                """^bin_name=\"?(.*?)\"?$""",
                RegexOption.MULTILINE
            ).find(settings)?.groupValues?.get(1)
                ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                ?: "-"

            var cpuPercent = "-%"
            if (stat.isNotBlank()) {
                // Zero-based indices 13 to 16 are the utime, stime, cutime and cstime fields of
                // /proc/pid/stat, in clock ticks; size > 16 guarantees index 16 exists.
                val fields = stat.split(Regex("\\s+"))
                // utime, stime, cutime, cstime
                if (fields.size > 16) {
                    val utime = fields.getOrNull(13)?.toLongOrNull() ?: 0L
                    val stime = fields.getOrNull(14)?.toLongOrNull() ?: 0L
                    val cutime = fields.getOrNull(15)?.toLongOrNull() ?: 0L
                    val cstime = fields.getOrNull(16)?.toLongOrNull() ?: 0L

                    val currentTotalCpuTime = utime + stime + cutime + cstime
                    val currentTime = System.currentTimeMillis()

                    if (lastCpuTime != 0L && lastSampleTime != 0L) {
                        val cpuDelta = currentTotalCpuTime - lastCpuTime
                        val timeDelta = currentTime - lastSampleTime

                        // The stored sample is updated before the percentage is computed, so the
                        // next call measures from this point.
                        lastCpuTime = currentTotalCpuTime
                        lastSampleTime = currentTime

                        cpuPercent = if (timeDelta > 0) {
                            val hertz = 100.0 // The value of sysconf(_SC_CLK_TCK) is commonly 100 on Android.
                            val cpuUsageSeconds = cpuDelta / hertz
                            val elapsedTimeSeconds = timeDelta / 1000.0
                            // Example: 50 ticks over 5000 ms gives 0.5 s of CPU in 5 s, which is
                            // 10.0%.
                            val percent = cpuUsageSeconds * 100.0 / elapsedTimeSeconds
                            String.format("%.1f%%", percent)
                        } else "- %"
                    } else {
                        // First sample, just store the values.
                        lastCpuTime = currentTotalCpuTime
                        lastSampleTime = currentTime
                        cpuPercent = "- %"
                    }
                }
            }

            // Parsing memory usage
            val memory = rollup.lines().firstOrNull { it.startsWith("Pss:") }?.split(Regex("\\s+"))?.getOrNull(1)?.toLongOrNull()?.let { pss ->
                "${pss / 1024}MB"
            } ?: status.lines().firstOrNull { it.startsWith("VmRSS:") }?.split(Regex("\\s+"))?.getOrNull(1)?.toLongOrNull()?.let { rss ->
                "${rss / 1024}MB"
            } ?: "-MB"

            // Zero-based index 19 (num_threads) is read from the same whitespace split of stat, so the same
            // shift from a spaced comm name applies here.
            val threads = if (stat.isNotBlank()) stat.split(Regex("\\s+")).getOrNull(19) ?: "-" else "-"

            // memory uses Pss from smaps_rollup in kB divided by 1024, so 52428 becomes 51MB; it
            // falls back to VmRSS from status, then to "-MB". The four values fill
            // notification_stats_format in this order.
            return getString(
                R.string.notification_stats_format,
                binName,
                cpuPercent,
                memory,
                threads
            )
        } else {
            // On shell failure or empty output, the stderr text itself becomes the notification
            // content.
            return "Failed to get stats: ${outputResult.stderr.trim()}"
        }
    }

    /**
     * startForeground and notify share NOTIFICATION_ID, so every update replaces the same
     * notification.
     */
    private companion object {
        const val NOTIFICATION_ID: Int = 1
        const val NOTIFICATION_CHANNEL_ID: String = "BoxServiceChannel"
    }
}
