package app.settings

import app.appList.ErrorState
import app.appList.SuccessState
import app.home.bind.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UpdateTaskViewModel.writeConfig(key: String, value: Boolean) {
    // The value is written quoted, e.g. key ipv6 with true gives ipv6="true".
    val strValue = "\"$value\""
    // Rewrites the key's line in settings.ini in place
    val command = "sed -i 's/^$key=.*/$key=$strValue/g' /data/adb/box/settings.ini"
    // The shell call runs off the caller's context; the result is posted only after the call
    // returns.
    val result = withContext(Dispatchers.IO) { runShellCommand(command) }
    if (result.exitCode == 0) {
        mutableWriteEvents.value = Event(SuccessState(Unit))
    } else {
        mutableWriteEvents.value = Event(ErrorState(result.message))
    }
}
