package app.appList

import android.content.Context
import kotlinx.coroutines.Dispatchers

class LoadAppsCoroutine(
    val appsViewModel: AppsViewModel,
    val context: Context,
) {
    suspend fun invoke() {
        val uiState = appsViewModel.uiState
        // Loading is published before the read so the UI shows progress during the IO work.
        uiState.setValue(LoadingState)
        try {
            val (preparedItems, blacklistMode) = kotlinx.coroutines.withContext(Dispatchers.IO) {
                PrepareAppsCoroutine(appsViewModel, context).invoke()
            }
            // State is updated only after a successful read; on failure the previous apps and mode
            // stay as they were.
            appsViewModel.apps = preparedItems
            appsViewModel.loaded = true
            appsViewModel.blacklistMode = blacklistMode
            uiState.setValue(SuccessState(Pair(appsViewModel.apps, appsViewModel.blacklistMode)))
        } catch (cancelled: kotlinx.coroutines.CancellationException) {
            // A cancelled scope is not a load error; the cancellation goes on.
            throw cancelled
        } catch (failure: Exception) {
            // Any other exception becomes an error state carrying its message instead of propagating.
            uiState.setValue(ErrorState("Failed to load apps: ${failure.message}"))
        }
    }
}
