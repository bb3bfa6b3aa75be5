/*
 * Runs the box.tool upkernel script on the IO dispatcher and reports through the model's update
 * events. A loading event comes first, then a success event for exit code 0, or an error event for
 * any other code or a thrown exception.
 */
package app.settings

import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import app.home.bind.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shell.root.RootShell.runCommand

suspend fun updateKernel(model: UpdateTaskViewModel) {
    val channel = model.mutableUpdateEvents
    channel.postValue(Event(LoadingState))
    try {
        val result = withContext(Dispatchers.IO) {
            runCommand("/data/adb/box/scripts/box.tool upkernel")
        }
        if (result.exitCode == 0) {
            channel.postValue(Event(SuccessState("update_success")))
        } else {
            channel.postValue(Event(ErrorState("update_failed")))
        }
    } catch (e: Exception) {
        channel.postValue(Event(ErrorState("update_failed")))
    }
}
