/*
 * Suspends while collecting the view model's store, handing each value to a CompatWrapper on this
 * activity.
 */
package app.settings

import app.startup.CompatWrapper
import com.box.app.ui.settings.SubscriptionSettingsActivity
import kotlinx.coroutines.flow.SharedFlow

suspend fun SubscriptionSettingsActivity.observeSettings() {
    val store = this.viewModel.value.store
    store.collect(CompatWrapper(7, this))
}
