/*
 * Takes a second CPU sample for a process 300 ms after a baseline and posts a percentage. The
 * percentage comes from the tick and time deltas against lastCpuTicks and lastCpuSampleTime in the
 * view model, and this sample then becomes the new baseline.
 */
package app.home.bind

import shell.root.RootShell.runCommand
import kotlinx.coroutines.delay

suspend fun CpuUsageJob(viewModel: HomeViewModel, pid: String) {
    delay(300L)
    val output = runCommand("cat /proc/$pid/stat")
    if (output.exitCode == 0 && output.stdout.isNotBlank()) {
        val parts = output.stdout.split(" ")
        if (parts.size > 17) {
            val utime = parts[13].toLongOrNull() ?: 0L
            val stime = parts[14].toLongOrNull() ?: 0L
            val cutime = parts[15].toLongOrNull() ?: 0L
            val cstime = parts[16].toLongOrNull() ?: 0L

            val total = utime + stime + cutime + cstime
            val now = System.currentTimeMillis()

            val diffTicks = total - viewModel.lastCpuTicks
            val diffMs = now - viewModel.lastCpuSampleTime
            if (diffMs > 0L) {
                // Ticks are divided by 100 and treated as seconds; e.g. 30 ticks over 300 ms gives
                // 0.3 s / 0.3 s × 100 = "100.0%".
                val usage = (diffTicks / 100.0) * 100.0 / (diffMs / 1000.0)
                viewModel.cpuUsage.postValue(String.format("%.1f%%", usage))
            }
            viewModel.lastCpuTicks = total
            viewModel.lastCpuSampleTime = now
        }
    }
}
