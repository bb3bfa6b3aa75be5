/*
 * Saves the app selection and list mode, reporting progress as one-shot events: loading first,
 * then the write on the IO dispatcher, then success or error. The mode is stored and uiState
 * republished only after the write succeeds, so a failed save keeps the previous mode.
 */
package app.appList

import android.content.Context
import kotlinx.coroutines.Dispatchers

class SaveConfigCoroutine(
    val appsViewModel: AppsViewModel,
    val context: Context,
    val blacklistMode: Boolean,
) {
    suspend fun invoke() {
        val events = appsViewModel.events
        events.setValue(
            app.home.bind.Event(
                LoadingState,
            ),
        )
        try {
            kotlinx.coroutines.withContext(Dispatchers.IO) {
                WritePackageListCoroutine(appsViewModel, context, blacklistMode).invoke()
            }
            appsViewModel.blacklistMode = blacklistMode
            appsViewModel.uiState.setValue(SuccessState(Pair(appsViewModel.apps, appsViewModel.blacklistMode)))
            events.setValue(
                app.home.bind.Event(
                    SuccessState<Unit>(Unit),
                ),
            )
        } catch (failure: Exception) {
            events.setValue(
                app.home.bind.Event(
                    ErrorState<Unit>(failure.message ?: "Unknown error"),
                ),
            )
        }
    }
}
