/*
 * Posts a loading event and runs box.tool subs off the main thread. It then posts success on exit
 * code 0, or failure on any other code or an exception; each state is wrapped in a new Event.
 */
package app.settings

import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import app.home.bind.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shell.root.RootShell.runCommand

suspend fun updateSubs(model: UpdateTaskViewModel) {
    val channel = model.mutableUpdateEvents
    channel.postValue(Event(LoadingState))
    try {
        val result = withContext(Dispatchers.IO) {
            runCommand("/data/adb/box/scripts/box.tool subs")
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
