/*
 * Posts a loading event, runs box.tool upxui on the IO dispatcher, then posts success for exit
 * code 0. A non-zero code and a thrown exception both end in the same update_failed error.
 */
package app.settings

import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import app.home.bind.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shell.root.RootShell.runCommand

suspend fun updateXui(model: UpdateTaskViewModel) {
    val channel = model.mutableUpdateEvents
    channel.postValue(Event(LoadingState))
    try {
        val result = withContext(Dispatchers.IO) {
            runCommand("/data/adb/box/scripts/box.tool upxui")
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
