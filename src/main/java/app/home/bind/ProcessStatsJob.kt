/*
 * Reads three procfs files for one pid through the root shell and posts each metric to its own
 * LiveData, using "-" when a read fails. CPU usage needs two samples: lastCpuTicks and
 * lastCpuSampleTime persist between calls. On the first call only a baseline is stored, and
 * CpuUsageJob is launched to finish the measurement.
 */
package app.home.bind

import shell.root.RootShell.runCommand
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * Posts RSS, open connections, CPU usage and field 38 of the stat line for one pid; the pid itself
 * goes to corePid first.
 */
suspend fun ProcessStatsJob(viewModel: HomeViewModel, pid: String) {
    viewModel.corePid.postValue(pid)
    
    // Resident memory from /proc/<pid>/status
    val statusOutput = runCommand("cat /proc/$pid/status")
    if (statusOutput.exitCode == 0 && statusOutput.stdout.isNotBlank()) {
         val vmRss = statusOutput.stdout.lines().find { it.startsWith("VmRSS:") }
         if (vmRss != null) {
             // A line such as "VmRSS:   123456 kB" splits into the label, 123456 and the unit;
             // integer division by 1024 posts "120 MB". A line with no value field posts nothing
             // and leaves the previous value.
             val parts = vmRss.split(Regex("\\s+"))
             if (parts.size >= 2) {
                 val kb = parts[1].toLongOrNull()
                 if (kb != null) {
                     viewModel.memoryUsage.postValue("${kb / 1024} MB")
                 } else {
                     viewModel.memoryUsage.postValue("-")
                 }
             }
         } else {
            viewModel.memoryUsage.postValue("-")
         }
    } else {
        viewModel.memoryUsage.postValue("-")
    }

    // Open connections: the socket descriptors under /proc/<pid>/fd
    val fdOutput = runCommand("ls -l /proc/$pid/fd")
    // Each ls -l line whose link target contains "socket:" counts as one connection; the count is
    // posted only when ls succeeded.
    val sockets = fdOutput.stdout.lines().count { it.contains("socket:") }
    viewModel.connectionCount.postValue(if (fdOutput.exitCode == 0) sockets.toString() else "-")

    // CPU time from /proc/<pid>/stat
    val statOutput = runCommand("cat /proc/$pid/stat")
    if (statOutput.exitCode == 0 && statOutput.stdout.isNotBlank()) {
        val parts = statOutput.stdout.split(" ")
        if (parts.size > 17) {
            // In the procfs stat layout, zero-based indices 13 to 16 are utime, stime, cutime and
            // cstime, so the CPU time of waited-for children is included.
            val utime = parts[13].toLongOrNull() ?: 0L
            val stime = parts[14].toLongOrNull() ?: 0L
            val cutime = parts[15].toLongOrNull() ?: 0L
            val cstime = parts[16].toLongOrNull() ?: 0L
            
            val total = utime + stime + cutime + cstime
            val now = System.currentTimeMillis()
            
            // Calculate CPU usage based on delta
            val lastTotal = viewModel.lastCpuTicks
            val lastTime = viewModel.lastCpuSampleTime
            
            // A zero ticks or time value means no baseline has been taken yet.
            if (lastTotal > 0L && lastTime > 0L) {
                val diffTicks = total - lastTotal
                val diffMs = now - lastTime
                if (diffMs > 0L) {
                    val usage = (diffTicks / 100.0) * 100.0 / (diffMs / 1000.0)
                    viewModel.cpuUsage.postValue(String.format("%.1f%%", usage))
                }
                viewModel.lastCpuTicks = total
                viewModel.lastCpuSampleTime = now
            } else {
                // The baseline is stored before the launch, so CpuUsageJob measures against it
                // after its delay.
                viewModel.lastCpuTicks = total
                viewModel.lastCpuSampleTime = now
                // First sample: measure again after a short delay
                viewModel.viewModelScope.launch {
                    CpuUsageJob(viewModel, pid)
                }
            }
        }
        if (parts.size > 38) {
            // Index 38 is the processor the task last ran on, posted as the raw field text.
            val cpu = parts[38]
            viewModel.lastCpu.postValue(cpu)
        } else {
            viewModel.lastCpu.postValue("-")
        }
    } else {
        viewModel.cpuUsage.postValue("-")
        viewModel.lastCpu.postValue("-")
    }
}
