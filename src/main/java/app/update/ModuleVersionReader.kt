/*
 * Reads the module's prop file through su and returns its version value. Both output streams are
 * drained on their own threads, so a full pipe cannot stall the process. A timeout, a nonzero
 * exit, or a missing or blank version line each throw.
 */
package app.update

import com.box.app.R
import java.util.concurrent.TimeUnit

suspend fun readModuleVersion(vm: UpdateViewModel): String {
    val cmd = arrayOf("su", "-c", "/system/bin/cat /data/adb/modules/box_for_root/module.prop")
    val process = Runtime.getRuntime().exec(cmd)
    val result = StringBuilder()
    val errorResult = StringBuilder()
    val outputThread = Thread(lineAppender(process.inputStream, result))
    val errorThread = Thread(lineAppender(process.errorStream, errorResult))
    outputThread.start()
    errorThread.start()

    val success = process.waitFor(5, TimeUnit.SECONDS)
    if (!success) {
        process.destroy()
        throw Exception(vm.context.getString(R.string.error_generic))
    }
    outputThread.join(1000)
    errorThread.join(1000)
    if (process.exitValue() != 0) throw Exception(vm.context.getString(R.string.error_version_parse))
    // Only the first matching line counts, and its value is trimmed: "version= v1.2 " yields
    // "v1.2".
    return result.toString().lines().firstOrNull { it.startsWith("version=") }
        ?.substringAfter("version=")?.trim()
        ?.takeIf { it.isNotEmpty() } ?: throw Exception(vm.context.getString(R.string.error_version_parse))
}
