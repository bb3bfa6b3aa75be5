package com.box.app.service

/**
 * The parts of the command that reads the core's pid: [SUBPROCESS_PATH] followed by [BOX_SERVICE_PATH]
 * gives `cat /data/adb/box/run/box.pid`, which box.service writes when it starts the core.
 */
object Constants {
    const val SUBPROCESS_PATH = "cat "
    const val BOX_SERVICE_PATH = "/data/adb/box/run/box.pid"
}
