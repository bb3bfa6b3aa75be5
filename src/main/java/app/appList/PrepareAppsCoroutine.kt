/*
 * Delegates to AppsViewModel.readAppsAndMode, returning the app list and mode flag.
 */
package app.appList

import android.content.Context

class PrepareAppsCoroutine(
    val appsViewModel: AppsViewModel,
    val context: Context,
) {
    suspend fun invoke(): Pair<List<AppInfo>, Boolean> = AppsViewModel.readAppsAndMode(appsViewModel, context)
}
