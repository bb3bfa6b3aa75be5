package app.startup

import app.settings.NetworkControlSettings
import app.settings.SubscriptionSettings
import com.box.app.databinding.ActivityNetworkControlSettingsBinding
import com.box.app.databinding.ActivitySubscriptionSettingsBinding
import com.box.app.ui.settings.NetworkControlSettingsActivity
import com.box.app.ui.settings.SubscriptionSettingsActivity

// CompatWrapper's types 6 and 7 name the settings screens' views, rows and fields otherwise than
// the screens do; these point its names at them, in the screens' order.

internal val ActivityNetworkControlSettingsBinding.switchEnableAccessControl get() = enableNetworkControlSwitch
internal val ActivityNetworkControlSettingsBinding.switchDns get() = useOnWifiDisconnectSwitch
internal val ActivityNetworkControlSettingsBinding.switchIpv6 get() = useOnWifiSwitch
internal val ActivityNetworkControlSettingsBinding.switchRestartOnFailure get() = enableSsidMatchingSwitch
internal val ActivityNetworkControlSettingsBinding.switchMixAware get() = enableNetworkControlLogSwitch
internal val ActivityNetworkControlSettingsBinding.entriesContainer get() = container

internal val NetworkControlSettings.enableAccessControl get() = enableNetworkControl
internal val NetworkControlSettings.dns get() = useOnWifiDisconnect
internal val NetworkControlSettings.ipv6 get() = useOnWifi
internal val NetworkControlSettings.restartOnFailure get() = enableSsidMatching
internal val NetworkControlSettings.mixAware get() = enableNetworkControlLog
internal val NetworkControlSettings.mode: String get() = useWifiListMode
internal val NetworkControlSettings.entries: List<String> get() = ssidList

internal val NetworkControlSettingsActivity.entryInputs get() = rowViews
internal fun NetworkControlSettingsActivity.addEntryRow(text: String) = addRow(text)

internal val ActivitySubscriptionSettingsBinding.switchDns get() = renewSwitch
internal val ActivitySubscriptionSettingsBinding.switchDnsFallback get() = updateSwitch
internal val ActivitySubscriptionSettingsBinding.switchIpv6 get() = crontabSwitch
internal val ActivitySubscriptionSettingsBinding.inputUrlOverride get() = intervalInput
internal val ActivitySubscriptionSettingsBinding.inputUaOverride get() = clashProvidePathInput
internal val ActivitySubscriptionSettingsBinding.inputSubTags get() = singboxUrlInput
internal val ActivitySubscriptionSettingsBinding.itemsContainer get() = clashUrlContainer
internal val ActivitySubscriptionSettingsBinding.extraItemsContainer get() = clashConfigContainer

internal val SubscriptionSettings.dns get() = renew
internal val SubscriptionSettings.dnsFallback get() = updateSubscription
internal val SubscriptionSettings.ipv6 get() = runCrontab
internal val SubscriptionSettings.urlOverride get() = intervaUpdate
internal val SubscriptionSettings.uaOverride get() = clashProvidePath
internal val SubscriptionSettings.subTags get() = singboxUrl
internal val SubscriptionSettings.items get() = clashUrls
internal val SubscriptionSettings.extraItems get() = clashConfigs

internal val SubscriptionSettingsActivity.itemInputs get() = clashUrlRows
internal val SubscriptionSettingsActivity.extraItemInputs get() = clashConfigRows
internal fun SubscriptionSettingsActivity.addItemRow(text: String) = addClashUrlRow(text)
internal fun SubscriptionSettingsActivity.addExtraItemRow(text: String) = addClashConfigRow(text)
