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

import app.accessibility.NodeInfo
import app.accessibility.NodeProviderBridge
import app.accessibility.ViewCommand
import app.content.ContentInfoBuilderCalls
import app.databinding.ActivityMainBinding
import app.flow.FlowContinuation
import app.flow.StateCollector
import app.fragment.FragmentHost
import app.os.MainHandlerCallback
import app.text.TextViewHelper

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper

import java.util.Objects

/**
 * value holds a different object per type: 10 a NodeProviderBridge, 23 a TextViewHelper, 22 a
 * binding, 9 a ContentInfo, 8 a ContentInfo.Builder, 18 a Class, 2 a CoordinatorLayout, 6 and
 * others an activity. Each method casts value to the kind it expects, so calling one on the wrong
 * type throws ClassCastException.
 */
class CompatWrapper(
        val type: Int,
        var value: Any?,
    ) : ObjectConstructor<Any?>, StateCollector, ViewCommand, ContentInfoCompat.BuilderCompat, ContentInfoCompat.Compat, OnApplyWindowInsetsListener {
        constructor(type: Int) : this(type, null) {
            when (type) {
                10 -> value = NodeProviderBridge(this)
                else -> {
                    value = Any()
                    // The Handler is not kept; only its construction with a MainHandlerCallback
                    // bound to this instance happens here.
                    Handler(Looper.getMainLooper(), MainHandlerCallback(this))
                }
            }
        }

        /**
         * The flag is ignored; this constructor leaves value null without running the
         * type-specific setup of the single-argument one.
         */
        constructor(type: Int, unused: Boolean) : this(type, null)

        constructor(textView: TextView) : this(23, TextViewHelper(textView))

        constructor(editText: EditText) : this(22, ActivityMainBinding(editText))

        constructor(target: WrappedTarget, options: WrapOptions) : this(0, target)

        constructor(info: ContentInfo) : this(9, info)

        /**
         * Type 8 wraps a platform builder; setExtras, setLinkUri and i forward to it and build()
         * turns it into a type 9 wrapper.
         */
        constructor(data: ClipData, source: Int) : this(8, ContentInfoBuilderCalls.newBuilder(data, source))

        companion object {
            @JvmField
            var instance: CompatWrapper? = null
        }

        override fun dismissView(view: View): Boolean {
            val wrapper = value as SwipeDismissBehavior<*>
            return if (wrapper.canSwipeDismissView(view)) {
                // A layoutDirection of 1 is right-to-left.
                val isRtl = view.layoutDirection == 1
                val direction = wrapper.swipeDirection
                // Slide the view out towards the side it is swiped to, honouring layout direction.
                val offset = if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width
                view.offsetLeftAndRight(offset)
                // Making it fully transparent as well hides the view even if the offset leaves
                // part of it on screen.
                view.alpha = 0f
                true
            } else {
                false
            }
        }

        override fun build(): ContentInfoCompat {
            return ContentInfoCompat(CompatWrapper((value as ContentInfo.Builder).build()))
        }

        private fun onApplyWindowInsets(
            v: AppBarLayout,
            s: WindowInsetsCompat,
        ): WindowInsetsCompat {
            // A layout that does not fit system windows records null, so a later switch to fitting
            // is still seen as a change.
            val insets = if (v.fitsSystemWindows) s else null
            // Work is skipped when insets are unchanged, avoiding a relayout on every dispatch.
            if (!Objects.equals(v.lastInsets, insets)) {
                v.lastInsets = insets
                // Drawing is enabled only when a status bar foreground exists and there is a top
                // inset to paint it into.
                val needsDraw = !(v.statusBarForeground != null && v.topInset > 0)
                v.setWillNotDraw(needsDraw)
                v.requestLayout()
            }
            return s
        }

        private fun onApplyWindowInsets(
            v: CoordinatorLayout,
            s: WindowInsetsCompat,
        ): WindowInsetsCompat {
            if (!Objects.equals(v.mLastInsets, s)) {
                v.mLastInsets = s
                // Any positive top inset turns on the status bar background drawing.
                val topApply = s.systemWindowInsetTop > 0
                v.mDrawStatusBarBackground = topApply
                // The view still draws if it has its own background, even without a top inset.
                val isWillNotDraw = !topApply && v.background == null
                v.setWillNotDraw(isWillNotDraw)
                // The loop stops at the first child that fits system windows, has a behavior, and
                // finds the insets consumed; the insets are returned unchanged either way.
                if (!s.isConsumed) {
                    var i = 0
                    val count = v.childCount
                    while (i < count) {
                        val child = v.getChildAt(i)
                        if (child.fitsSystemWindows &&
                            (child.layoutParams as CoordinatorLayout.LayoutParams).mBehavior != null &&
                            s.isConsumed
                        ) {
                            break
                        }
                        i++
                    }
                }
                v.requestLayout()
            }
            return s
        }

        override fun handleState(
            state: Any?,
            current: FlowContinuation,
        ): Any {
            when (type) {
                6 -> {
                    // Type 6 drives the network control screen; every other type casts to the
                    // subscription screen types.
                    val uiState = state as app.settings.NetworkControlUiState
                    val activity = value as com.box.app.ui.settings.NetworkControlSettingsActivity
                    when (uiState) {
                        is app.settings.EnabledStateSerializer -> {
                            (activity.binding.saveButton as com.google.android.material.button.MaterialButton).isEnabled = false
                        }
                        is app.settings.SuccessResult -> {
                            (activity.binding.saveButton as com.google.android.material.button.MaterialButton).isEnabled = true
                            val data = uiState.settings
                            (activity.binding.switchEnableAccessControl as com.google.android.material.materialswitch.MaterialSwitch).isChecked = data.enableAccessControl
                            (activity.binding.switchDns as com.google.android.material.materialswitch.MaterialSwitch).isChecked = data.dns
                            (activity.binding.switchIpv6 as com.google.android.material.materialswitch.MaterialSwitch).isChecked = data.ipv6
                            (activity.binding.switchRestartOnFailure as com.google.android.material.materialswitch.MaterialSwitch).isChecked = data.restartOnFailure
                            (activity.binding.switchMixAware as com.google.android.material.materialswitch.MaterialSwitch).isChecked = data.mixAware

                            if (data.mode == "whitelist") {
                                (activity.binding.modeGroup as android.widget.RadioGroup).check(com.box.app.R.id.radioWhitelist)
                            } else {
                                (activity.binding.modeGroup as android.widget.RadioGroup).check(com.box.app.R.id.radioBlacklist)
                            }

                            // Rows and their stored inputs are cleared together so the two lists
                            // stay in step before rebuilding.
                            activity.entryInputs.clear()
                            (activity.binding.entriesContainer as android.widget.LinearLayout).removeAllViews()
                            for (uid in data.entries) {
                                activity.addEntryRow(uid)
                            }
                            // An empty entry list still gets one blank row so the user has a field
                            // to type into.
                            if (data.entries.isEmpty()) {
                                activity.addEntryRow("")
                            }
                        }
                        is app.settings.ErrorResult -> {
                            (activity.binding.saveButton as com.google.android.material.button.MaterialButton).isEnabled = true
                            android.widget.Toast.makeText(activity, uiState.message, android.widget.Toast.LENGTH_LONG).show()
                        }
                        is app.settings.DisabledStateSerializer -> {
                            android.widget.Toast.makeText(activity, activity.getString(com.box.app.R.string.network_control_need_root), android.widget.Toast.LENGTH_SHORT).show()
                            // Without root the screen cannot work, so it closes after the message.
                            activity.finish()
                        }
                    }
                }
                else -> {
                    val uiState = state as app.settings.SubscriptionUiState
                    val activity = value as com.box.app.ui.settings.SubscriptionSettingsActivity
                    when (uiState) {
                        is app.settings.ClearLogAction -> {
                            (activity.binding.saveButton as com.google.android.material.button.MaterialButton).isEnabled = false
                        }
                        is app.settings.SuccessResult2 -> {
                            (activity.binding.saveButton as com.google.android.material.button.MaterialButton).isEnabled = true
                            val data = uiState.settings
                            (activity.binding.switchDns as com.google.android.material.materialswitch.MaterialSwitch).isChecked = data.dns
                            (activity.binding.switchDnsFallback as com.google.android.material.materialswitch.MaterialSwitch).isChecked = data.dnsFallback
                            (activity.binding.switchIpv6 as com.google.android.material.materialswitch.MaterialSwitch).isChecked = data.ipv6
                            (activity.binding.inputUrlOverride as com.google.android.material.textfield.TextInputEditText).setText(data.urlOverride)
                            (activity.binding.inputUaOverride as com.google.android.material.textfield.TextInputEditText).setText(data.uaOverride)
                            (activity.binding.inputSubTags as com.google.android.material.textfield.TextInputEditText).setText(data.subTags)

                            activity.itemInputs.clear()
                            activity.extraItemInputs.clear()
                            (activity.binding.itemsContainer as android.widget.LinearLayout).removeAllViews()
                            (activity.binding.extraItemsContainer as android.widget.LinearLayout).removeAllViews()
                            for (item in data.items) { activity.addItemRow(item) }
                            for (item in data.extraItems) { activity.addExtraItemRow(item) }
                            // Each list gets one blank row when empty, independently of the other.
                            if (data.items.isEmpty()) { activity.addItemRow("") }
                            if (data.extraItems.isEmpty()) { activity.addExtraItemRow("") }
                        }
                        is app.settings.ErrorResult2 -> {
                            (activity.binding.saveButton as com.google.android.material.button.MaterialButton).isEnabled = true
                            android.widget.Toast.makeText(activity, uiState.message, android.widget.Toast.LENGTH_LONG).show()
                        }
                        is app.settings.ExportLogAction -> {
                            android.widget.Toast.makeText(activity, activity.getString(com.box.app.R.string.subscription_clear_cache_success), android.widget.Toast.LENGTH_SHORT).show()
                            // Setting this flag lets another screen reading home_prefs learn the
                            // cache was cleared.
                            val prefs = activity.getSharedPreferences("home_prefs", android.content.Context.MODE_PRIVATE)
                            prefs.edit().putBoolean("subscription_cache_cleared", true).apply()
                            activity.finish()
                        }
                    }
                }
            }
            // The result is always Unit; the continuation is never resumed or suspended here.
            return Unit
        }

        override fun construct(): Any? {
            return when (type) {
                18 -> {
                    val clazz = value as Class<*>
                    try {
                        // Creates the instance without running any constructor, so fields keep
                        // default values.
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
                    val ctor = value as java.lang.reflect.Constructor<*>
                    try {
                        ctor.newInstance()
                    } catch (e: java.lang.InstantiationException) {
                        throw java.lang.RuntimeException("Failed to invoke constructor '${ReflectionHelper.constructorToString(ctor)}' with no args", e)
                    } catch (e: java.lang.reflect.InvocationTargetException) {
                        // The cause is passed instead of the wrapper so the error shows the
                        // exception thrown inside the constructor.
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

        fun getFallbackAdapter(type: Int): NodeInfo? = null

        fun getFallbackListener(type: Int): NodeInfo? = null

        fun performAction(
            action: Int,
            arguments: Int,
            args: Bundle?,
        ): Boolean = false

        fun requestRefresh() {
            (value as FragmentHost).fragmentManager.noteStateNotSaved()
        }

        override fun setExtras(value: Bundle?) {
            ContentInfoBuilderCalls.setExtras(this.value as ContentInfo.Builder, value)
        }

        override fun getClip(): android.content.ClipData {
            return (value as ContentInfo).clip
        }

        override fun getWrapped(): ContentInfo {
            return value as ContentInfo
        }

        override fun getFlags(): Int {
            return (value as ContentInfo).flags
        }

        override fun getSource(): Int {
            return (value as ContentInfo).source
        }

        /**
         * Only type 9 wraps a ContentInfo; other types use the default Object text.
         */
        override fun toString(): String =
            if (type == 9) "ContentInfoCompat{$value}" else super.toString()

        override fun onApplyWindowInsets(
            view: View,
            insets: WindowInsetsCompat,
        ): WindowInsetsCompat {
            return when (type) {
                // Type 2 expects a CoordinatorLayout in value; any other type is cast to
                // AppBarLayout.
                2 -> onApplyWindowInsets(value as CoordinatorLayout, insets)
                else -> onApplyWindowInsets(value as AppBarLayout, insets)
            }
        }

        override fun setLinkUri(value: Uri) {
            ContentInfoBuilderCalls.setLinkUri(this.value as ContentInfo.Builder, value)
        }

        override fun i(value: Int) {
            ContentInfoBuilderCalls.setFlags(this.value as ContentInfo.Builder, value)
        }
    }
