package com.box.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.viewbinding.ViewBinding
import com.box.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch

/** View binding of activity_network_control_settings.xml. */
class ActivityNetworkControlSettingsBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Every view is looked up once, when the binding is built, and only inside rootView.
     */
    @JvmField val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    @JvmField val enableNetworkControlSwitch: MaterialSwitch = rootView.findViewById(R.id.enableNetworkControlSwitch)
    @JvmField val useOnWifiDisconnectSwitch: MaterialSwitch = rootView.findViewById(R.id.useOnWifiDisconnectSwitch)
    @JvmField val useOnWifiSwitch: MaterialSwitch = rootView.findViewById(R.id.useOnWifiSwitch)
    @JvmField val enableSsidMatchingSwitch: MaterialSwitch = rootView.findViewById(R.id.enableSsidMatchingSwitch)
    @JvmField val enableNetworkControlLogSwitch: MaterialSwitch = rootView.findViewById(R.id.enableNetworkControlLogSwitch)
    @JvmField val modeGroup: RadioGroup = rootView.findViewById(R.id.modeGroup)
    @JvmField val container: LinearLayout = rootView.findViewById(R.id.container)
    /**
     * button and button1 are typed as plain View, so only View members are available on them
     * without a cast.
     */
    @JvmField val button: View = rootView.findViewById(R.id.button)
    @JvmField val button1: View = rootView.findViewById(R.id.button1)
    @JvmField val saveButton: MaterialButton = rootView.findViewById(R.id.saveButton)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityNetworkControlSettingsBinding(
            inflater.inflate(R.layout.activity_network_control_settings, null, false) as LinearLayout)
    }
}
