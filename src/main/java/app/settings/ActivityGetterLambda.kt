package app.settings

import com.box.app.ui.settings.SubscriptionSettingsActivity

/**
 * Returns one of three activity values chosen by index; any index other than 0 or 1 falls through
 * to defaultViewModelCreationExtras.
 */
class ActivityGetterLambda(val activity: SubscriptionSettingsActivity, val index: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.index) {
            0 -> return activity.defaultViewModelProviderFactory
            1 -> return activity.viewModelStore
            else -> return activity.defaultViewModelCreationExtras
        }
    }
}
