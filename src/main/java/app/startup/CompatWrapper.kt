/*
 * Adapts one class to three unrelated roles, picked by the integer type fixed at construction,
 * with value holding the single object each role works on. As a Gson ObjectConstructor,
 * construct() makes new instances for deserialization. As a FlowCollector, emit() renders each
 * incoming settings UI state onto the activity held in value: type 6 drives the network control
 * screen, and every other type drives the subscription screen. As a ContentInfo wrapper, type 9
 * reads an existing ContentInfo, and type 8 collects builder settings through setExtras,
 * setLinkUri and i before build() produces the result.
 */
package app.startup

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlinx.coroutines.flow.FlowCollector

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper

import java.util.Objects

/**
 * value holds a different object per type: 9 a ContentInfo, 8 a ContentInfo.Builder, 18 a
 * Class, 6 and 7 an activity, others a Constructor. Each method casts value to the kind it
 * expects, so calling one on the wrong type throws ClassCastException.
 */
class CompatWrapper(
        val type: Int,
        var value: Any?,
    ) : ObjectConstructor<Any?>, FlowCollector<Any?> {
        /**
         * The flag is ignored; this constructor leaves value null.
         */
        constructor(type: Int, unused: Boolean) : this(type, null)

        /**
         * Wraps an existing platform ContentInfo as type 9, which getClip, getFlags, getSource,
         * getWrapped and toString then read.
         */
        constructor(info: ContentInfo) : this(9, info)

        /**
         * Type 8 wraps a platform builder; setExtras, setLinkUri and i forward to it and build()
         * wraps the built ContentInfo in a ContentInfoCompat.
         */
        constructor(data: ClipData, source: Int) : this(8, ContentInfo.Builder(data, source))

        companion object {
            // @JvmField makes this a plain static field on CompatWrapper, so Java code reads and
            // writes it without a getter. It starts out null.
            @JvmField
            var instance: CompatWrapper? = null
        }

        /**
         * Builds from whatever the builder holds at call time, so setExtras, setLinkUri and i must
         * be called first to show up in the result.
         */
        fun build(): ContentInfoCompat {
            return ContentInfoCompat.toContentInfoCompat((value as ContentInfo.Builder).build())
        }

        /**
         * Runs once for each state the flow delivers. It first casts both state and value to the
         * screen's types, so a state of the wrong family throws before any view is touched. The
         * loading state disables save until a result, error or saved state turns it back on or
         * closes the screen.
         */
        override suspend fun emit(
            state: Any?,
        ) {
            when (type) {
                6 -> {
                    val uiState = state as app.settings.NetworkControlUiState
                    val activity = value as com.box.app.ui.settings.NetworkControlSettingsActivity
                    when (uiState) {
                        is app.settings.NetworkControlLoading -> {
                            activity.binding.saveButton.isEnabled = false
                        }
                        is app.settings.SuccessResult -> {
                            activity.binding.saveButton.isEnabled = true
                            val data = uiState.settings
                            activity.binding.enableNetworkControlSwitch.isChecked = data.enableNetworkControl
                            activity.binding.useOnWifiDisconnectSwitch.isChecked = data.useOnWifiDisconnect
                            activity.binding.useOnWifiSwitch.isChecked = data.useOnWifi
                            activity.binding.enableSsidMatchingSwitch.isChecked = data.enableSsidMatching
                            activity.binding.enableNetworkControlLogSwitch.isChecked = data.enableNetworkControlLog

                            // Any mode other than exactly "whitelist" selects the blacklist
                            // button.
                            if (data.useWifiListMode == "whitelist") {
                                activity.binding.modeGroup.check(com.box.app.R.id.radioModeWhitelist)
                            } else {
                                activity.binding.modeGroup.check(com.box.app.R.id.radioModeBlacklist)
                            }

                            // Clears the row list and its views together before rebuilding.
                            // Without this, a second success state would append to the old rows:
                            // two SSIDs loaded twice would show four rows.
                            activity.rowViews.clear()
                            activity.binding.container.removeAllViews()
                            for (ssid in data.ssidList) {
                                activity.addRow(ssid)
                            }
                            // An empty list still gets one blank row, so the user always has a
                            // field to fill in.
                            if (data.ssidList.isEmpty()) {
                                activity.addRow("")
                            }
                        }
                        is app.settings.ErrorResult -> {
                            activity.binding.saveButton.isEnabled = true
                            android.widget.Toast.makeText(activity, uiState.message, android.widget.Toast.LENGTH_LONG).show()
                        }
                        is app.settings.NetworkControlSaved -> {
                            // The saved state shows the root notice and then closes the screen.
                            // Save is not re-enabled because the activity finishes.
                            android.widget.Toast.makeText(activity, activity.getString(com.box.app.R.string.network_control_need_root), android.widget.Toast.LENGTH_SHORT).show()
                            activity.finish()
                        }
                    }
                }
                else -> {
                    // This branch handles every type other than 6, so a value that is not a
                    // subscription activity throws ClassCastException here.
                    val uiState = state as app.settings.SubscriptionUiState
                    val activity = value as com.box.app.ui.settings.SubscriptionSettingsActivity
                    when (uiState) {
                        is app.settings.SubscriptionLoading -> {
                            activity.binding.saveButton.isEnabled = false
                        }
                        is app.settings.SubscriptionLoaded -> {
                            activity.binding.saveButton.isEnabled = true
                            val data = uiState.settings
                            activity.binding.renewSwitch.isChecked = data.renew
                            activity.binding.updateSwitch.isChecked = data.updateSubscription
                            activity.binding.crontabSwitch.isChecked = data.runCrontab
                            activity.binding.intervalInput.setText(data.intervaUpdate)
                            activity.binding.clashProvidePathInput.setText(data.clashProvidePath)
                            activity.binding.singboxUrlInput.setText(data.singboxUrl)

                            // Both row lists and both containers are reset, for the same reason as
                            // the SSID rows: a repeated loaded state must not duplicate rows.
                            activity.clashUrlRows.clear()
                            activity.clashConfigRows.clear()
                            activity.binding.clashUrlContainer.removeAllViews()
                            activity.binding.clashConfigContainer.removeAllViews()
                            for (item in data.clashUrls) { activity.addClashUrlRow(item) }
                            for (item in data.clashConfigs) { activity.addClashConfigRow(item) }
                            // Each list gets its own blank placeholder independently. For example,
                            // two URLs and no configs give two URL rows and one empty config row.
                            if (data.clashUrls.isEmpty()) { activity.addClashUrlRow("") }
                            if (data.clashConfigs.isEmpty()) { activity.addClashConfigRow("") }
                        }
                        is app.settings.SubscriptionError -> {
                            activity.binding.saveButton.isEnabled = true
                            android.widget.Toast.makeText(activity, uiState.message, android.widget.Toast.LENGTH_LONG).show()
                        }
                        is app.settings.SubscriptionSaved -> {
                            android.widget.Toast.makeText(activity, activity.getString(com.box.app.R.string.subscription_clear_cache_success), android.widget.Toast.LENGTH_SHORT).show()
                            // Before finishing, stores subscription_cache_cleared = true in the
                            // private home_prefs file. apply() writes it in the background, so the
                            // activity can finish right away.
                            val prefs = activity.getSharedPreferences("home_prefs", android.content.Context.MODE_PRIVATE)
                            prefs.edit().putBoolean("subscription_cache_cleared", true).apply()
                            activity.finish()
                        }
                    }
                }
            }
            return Unit
        }

        /**
         * Type 18 allocates the class without running any constructor, so its fields start at JVM
         * defaults. If the allocator fails, the error is rethrown as a RuntimeException that
         * suggests registering an InstanceCreator or TypeAdapter.
         */
        override fun construct(): Any? {
            return when (type) {
                18 -> {
                    val clazz = value as Class<*>
                    try {
                        UnsafeAllocator.INSTANCE.newInstance(clazz)
                    } catch (e: Exception) {
                        throw java.lang.RuntimeException(
                            "Unable to create instance of $clazz. Registering an InstanceCreator or a TypeAdapter for " +
                                "this type, or adding a no-args constructor may fix this problem.",
                            e,
                        )
                    }
                }
                else -> {
                    // Every other type calls the stored no-arg Constructor. For
                    // InvocationTargetException, the cause is passed on, so the caller sees the
                    // exception thrown inside the constructor rather than the reflection wrapper.
                    val ctor = value as java.lang.reflect.Constructor<*>
                    try {
                        ctor.newInstance()
                    } catch (e: java.lang.InstantiationException) {
                        throw java.lang.RuntimeException("Failed to invoke constructor '${ReflectionHelper.constructorToString(ctor)}' with no args", e)
                    } catch (e: java.lang.reflect.InvocationTargetException) {
                        throw java.lang.RuntimeException("Failed to invoke constructor '${ReflectionHelper.constructorToString(ctor)}' with no args", e.cause)
                    } catch (e: java.lang.IllegalAccessException) {
                        throw java.lang.RuntimeException(
                            "Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features " +
                                "require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this " +
                                "to the Gson maintainers.",
                            e,
                        )
                    }
                }
            }
        }

        fun getFallbackAdapter(type: Int): AccessibilityNodeInfoCompat? = null

        fun getFallbackListener(type: Int): AccessibilityNodeInfoCompat? = null

        /**
         * Always reports the action as not handled, whatever the arguments.
         */
        fun performAction(
            action: Int,
            arguments: Int,
            args: Bundle?,
        ): Boolean = false

        /**
         * Valid only for type 8; the extras are forwarded to the platform builder.
         */
        fun setExtras(value: Bundle?) {
            (this.value as ContentInfo.Builder).setExtras(value)
        }

        fun getClip(): android.content.ClipData {
            return (value as ContentInfo).clip
        }

        fun getWrapped(): ContentInfo {
            return value as ContentInfo
        }

        fun getFlags(): Int {
            return (value as ContentInfo).flags
        }

        fun getSource(): Int {
            return (value as ContentInfo).source
        }

        /**
         * Only type 9 uses the ContentInfoCompat{...} form, which embeds the wrapped object's own
         * string. Other types use the default class-name-and-hash form.
         */
        override fun toString(): String =
            if (type == 9) "ContentInfoCompat{$value}" else super.toString()

        fun setLinkUri(value: Uri) {
            (this.value as ContentInfo.Builder).setLinkUri(value)
        }

        /**
         * Forwards the int to the builder's setFlags, so it is valid only for type 8.
         */
        fun i(value: Int) {
            (this.value as ContentInfo.Builder).setFlags(value)
        }
    }
