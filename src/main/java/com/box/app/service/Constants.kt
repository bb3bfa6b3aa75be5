package com.box.app.service

/**
 * The parts of the command that reads the core's pid: [CAT_COMMAND] followed by [BOX_PID_PATH]
 * gives `cat /data/adb/box/run/box.pid`, which box.service writes when it starts the core.
 */
object Constants {
    /**
     * The trailing space separates cat from the path when the two are concatenated.
     */
    const val CAT_COMMAND = "cat "
    const val BOX_PID_PATH = "/data/adb/box/run/box.pid"
}
