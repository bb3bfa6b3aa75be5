package com.box.app.ui.settings

import shell.root.Device.waitFor
import android.widget.EditText
import app.settings.NetworkControlSettings
import app.settings.SettingsViewModel
import com.box.app.R
import com.box.app.ui.settings.SettingsScreens.settings
import com.box.app.ui.settings.SettingsScreens.shell
import com.box.app.ui.settings.SettingsScreens.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import shell.root.Device

@RunWith(RobolectricTestRunner::class)
class NetworkControlSettingsActivityTest {
    @Before fun fresh() = Device.reset()

    private fun texts(a: NetworkControlSettingsActivity) = a.rowViews.map { it.findViewById<EditText>(R.id.input).text.toString() }

    @Test fun loadsEditsAndSavesEveryKey() {
        // Seeds a list with one double-quoted and one single-quoted entry, the latter holding a
        // space, so loading must read both quote forms.
        shell("sed -i -e 's/^wifi_ssids_list=.*/wifi_ssids_list=(\"home\" '\\''cafe 2'\\'')/' -e 's/^use_wifi_list_mode=.*/use_wifi_list_mode=\"whitelist\"/' " +
            "-e 's/^enable_network_service_control=.*/enable_network_service_control=\"true\"/' /data/adb/box/settings.ini")
        val a = start(NetworkControlSettingsActivity::class.java)
        // One row per SSID in the seeded list.
        waitFor("the settings") { a.rowViews.size == 2 }
        assertEquals(listOf("home", "cafe 2"), texts(a))
        val b = a.binding
        assertEquals(listOf(true, true, true, false, false), listOf(b.enableNetworkControlSwitch, b.useOnWifiDisconnectSwitch,
            b.useOnWifiSwitch, b.enableSsidMatchingSwitch, b.enableNetworkControlLogSwitch).map { it.isChecked })
        assertEquals(R.id.radioModeWhitelist, b.modeGroup.checkedRadioButtonId)

        // Removes "home"; button1 then appends an empty row, which becomes index 1.
        a.rowViews[0].findViewById<android.view.View>(R.id.button).performClick()
        b.button1.performClick()
        // The surrounding spaces are trimmed on save, as the file expects "office".
        a.rowViews[1].findViewById<EditText>(R.id.input).setText(" office ")
        b.useOnWifiSwitch.isChecked = false
        b.enableNetworkControlLogSwitch.isChecked = true
        b.modeGroup.check(R.id.radioModeBlacklist)
        b.saveButton.performClick()
        waitFor("the save") { a.isFinishing }
        // Even a successful save ends with the need-root toast.
        assertEquals(a.getString(R.string.network_control_need_root), ShadowToast.getTextOfLatestToast())
        val file = settings()
        // Keys are written in this fixed order, one per line, and every list entry is
        // double-quoted.
        assertTrue(file, file.contains("\nuse_module_on_wifi=\"false\"\nuse_ssid_matching=\"false\"\nuse_wifi_list_mode=\"blacklist\"\n" +
            "wifi_ssids_list=(\"cafe 2\" \"office\")\ninotify_log_enabled=\"true\"\n"))
        assertEquals(NetworkControlSettings(true, true, false, false, listOf("cafe 2", "office"), "blacklist", true), SettingsViewModel.parseSettings(file))
    }

    @Test fun aFailedSaveStopsAtTheFirstKeyWithItsToast() {
        val a = start(NetworkControlSettingsActivity::class.java)
        waitFor("the settings") { a.rowViews.size == 1 && a.binding.saveButton.isEnabled }
        val before = settings()
        // Creating /data/su.deny makes the shell writes fail, as the expected error toast shows.
        Device.file("/data/su.deny").createNewFile()
        a.binding.enableNetworkControlSwitch.isChecked = true
        a.binding.saveButton.performClick()
        waitFor("the error") { ShadowToast.getTextOfLatestToast()?.startsWith("Could not save network control") == true }
        assertTrue(a.binding.saveButton.isEnabled)
        assertFalse(a.isFinishing)
        // A failed save leaves settings.ini unchanged and the button enabled for another try.
        assertEquals(before, settings())
    }

    @Test fun readsBothListFormsAndDefaults() {
        // A single-quoted entry may hold a double quote.
        val quoted = SettingsViewModel.parseSettings("wifi_ssids_list=(\"a b\" 'c\"d' \"e\")\n")
        assertEquals(listOf("a b", "c\"d", "e"), quoted.ssidList)
        // These are the values used when every other key is absent: control off, blacklist mode,
        // logging off.
        assertEquals(NetworkControlSettings(false, true, true, false, emptyList<String>(), "blacklist", false), SettingsViewModel.parseSettings("wifi_ssids_list=()"))
        // The comma form drops blank entries and trims the rest.
        assertEquals(listOf("home", "cafe"), SettingsViewModel.parseSettings("wifi_ssids_list=\"home, ,cafe\"\nuse_wifi_list_mode='whitelist'").ssidList)
        assertEquals("whitelist", SettingsViewModel.parseSettings("use_wifi_list_mode='whitelist'").useWifiListMode)
    }
}
