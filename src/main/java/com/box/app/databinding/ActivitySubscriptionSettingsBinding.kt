package com.box.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.box.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputEditText

/** View binding of activity_subscription_settings.xml. */
class ActivitySubscriptionSettingsBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * All lookups happen once, as the binding is constructed, and search only below rootView.
     */
    @JvmField val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    @JvmField val renewSwitch: MaterialSwitch = rootView.findViewById(R.id.renewSwitch)
    @JvmField val updateSwitch: MaterialSwitch = rootView.findViewById(R.id.updateSwitch)
    @JvmField val crontabSwitch: MaterialSwitch = rootView.findViewById(R.id.crontabSwitch)
    @JvmField val intervalInput: TextInputEditText = rootView.findViewById(R.id.intervalInput)
    @JvmField val clashUrlContainer: LinearLayout = rootView.findViewById(R.id.clashUrlContainer)
    /**
     * The add buttons are plain View, so any view type with these ids satisfies the lookup.
     */
    @JvmField val addClashUrlButton: View = rootView.findViewById(R.id.addClashUrlButton)
    @JvmField val clashConfigContainer: LinearLayout = rootView.findViewById(R.id.clashConfigContainer)
    @JvmField val addClashConfigButton: View = rootView.findViewById(R.id.addClashConfigButton)
    @JvmField val clashProvidePathInput: TextInputEditText = rootView.findViewById(R.id.clashProvidePathInput)
    @JvmField val singboxUrlInput: TextInputEditText = rootView.findViewById(R.id.singboxUrlInput)
    @JvmField val saveButton: MaterialButton = rootView.findViewById(R.id.saveButton)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySubscriptionSettingsBinding(
            inflater.inflate(R.layout.activity_subscription_settings, null, false) as LinearLayout)
    }
}
