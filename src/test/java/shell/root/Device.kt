package shell.root

import android.os.Looper
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The per-run copy of the device stand-in (stubs/): the test JVM's `su` maps /data/adb into [root]. */
object Device {
    /**
     * An unset BOX_DEVICE makes the first use of Device throw a NullPointerException, since File
     * takes no null path.
     */
    val root = File(System.getenv("BOX_DEVICE"))

    /** The stand-in file behind a device path such as /data/adb/box/settings.ini. */
    fun file(path: String) = File(root, path.removePrefix("/data/"))

    /** Stops a stand-in core still running and drops the copy; the next `su` lays a fresh one. */
    fun reset() {
        // A missing or non-numeric pid file kills nothing. The core is stopped before its files
        // are deleted.
        file("/data/adb/box/run/box.pid").takeIf { it.exists() }?.readText()?.trim()?.toLongOrNull()
            ?.let { ProcessHandle.of(it).ifPresent(ProcessHandle::destroy) }
        root.deleteRecursively()
    }

    /** Idles the main looper until [done], while background work runs on its own threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        // Waits up to 15 s in total. Each round gives the looper 50 ms and background threads a
        // real 50 ms.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Checked after idling, so callbacks posted to the main thread have already run.
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** What the main thread left uncaught while [block] ran (a crash on a device), as coroutines hand it on last. */
    fun crashes(block: () -> Unit): List<Throwable> {
        val main = Thread.currentThread()
        val before = main.uncaughtExceptionHandler
        val seen = mutableListOf<Throwable>()
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> seen.add(e) }
        // The previous handler comes back even when block throws.
        try { block() } finally { main.uncaughtExceptionHandler = before }
        return seen
    }
}
