/*
 * Holds the form values SubscriptionClickListener gathers for saving; the interval is kept as
 * trimmed text.
 */
package app.settings

data class SubscriptionSettings(
    val renew: Boolean,
    val updateSubscription: Boolean,
    val runCrontab: Boolean,
    val intervaUpdate: String,
    val clashUrls: List<String>,
    val clashConfigs: List<String>,
    val clashProvidePath: String,
    val singboxUrl: String
)
