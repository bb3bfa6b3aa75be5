package com.box.app.ui.settings

import shell.root.Device.waitFor
import android.content.Context
import android.view.View
import android.widget.EditText
import com.box.app.R
import com.box.app.ui.settings.SettingsScreens.settings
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
class SubscriptionSettingsActivityTest {
    @Before fun fresh() = Device.reset()

    private fun input(row: View) = row.findViewById<EditText>(R.id.input)

    private fun loaded(): SubscriptionSettingsActivity {
        val a = start(SubscriptionSettingsActivity::class.java)
        // The loaded file holds one Clash URL row.
        waitFor("the settings") { a.binding.saveButton.isEnabled && a.clashUrlRows.size == 1 }
        return a
    }

    @Test fun loadsEditsAndSavesTheSubscriptionKeys() {
        val a = loaded()
        val b = a.binding
        // Values loaded from the default settings.ini.
        assertEquals("0 */12 * * *", b.intervalInput.text.toString())
        assertEquals("/data/adb/box/clash/provide", b.clashProvidePathInput.text.toString())
        assertEquals(listOf(false, false, false), listOf(b.renewSwitch, b.updateSwitch, b.crontabSwitch).map { it.isChecked })
        assertEquals(1, a.clashConfigRows.size)

        b.renewSwitch.isChecked = true
        b.crontabSwitch.isChecked = true
        input(a.clashUrlRows[0]).setText("http://127.0.0.1/a")
        input(a.clashConfigRows[0]).setText("a.yaml")
        // Each add button appends one empty row; URL and config rows pair by index.
        b.addClashUrlButton.performClick()
        b.addClashConfigButton.performClick()
        input(a.clashUrlRows[1]).setText("http://127.0.0.1/b")
        input(a.clashConfigRows[1]).setText("b.yaml")
        b.singboxUrlInput.setText("http://127.0.0.1/s")
        b.saveButton.performClick()
        waitFor("the save") { a.isFinishing }
        // A successful save clears the subscription cache and records that in home_prefs.
        assertEquals(a.getString(R.string.subscription_clear_cache_success), ShadowToast.getTextOfLatestToast())
        assertTrue(a.getSharedPreferences("home_prefs", Context.MODE_PRIVATE).getBoolean("subscription_cache_cleared", false))
        // Lists are written as parenthesized quoted arrays and a single value as one quoted
        // string.
        assertTrue(settings(), settings().contains("renew=\"true\"\nupdate_subscription=\"false\"\nrun_crontab=\"true\"\ninterva_update=\"0 */12 * * *\"\n" +
            "subscription_url_clash=(\"http://127.0.0.1/a\" \"http://127.0.0.1/b\")\nname_provide_clash_config=(\"a.yaml\" \"b.yaml\")\n" +
            "clash_provide_path=\"/data/adb/box/clash/provide\"\nsubscription_url_singbox=\"http://127.0.0.1/s\"\n"))
    }

    @Test fun refusesUnpairedRowsAndReportsAFailedSave() {
        val a = loaded()
        val before = settings()
        input(a.clashUrlRows[0]).setText("http://127.0.0.1/a")
        input(a.clashConfigRows[0]).setText("a.yaml")
        a.binding.addClashUrlButton.performClick()
        input(a.clashUrlRows[1]).setText("http://127.0.0.1/b")
        // Two URLs against one config name are refused before anything is written.
        a.binding.saveButton.performClick()
        assertEquals(a.getString(R.string.toast_rule_subscription_not_match_tips), ShadowToast.getTextOfLatestToast())

        // Removing a row drops it from the list and from the container together.
        a.clashUrlRows[1].findViewById<View>(R.id.button).performClick()
        assertEquals(1, a.clashUrlRows.size)
        assertEquals(1, a.binding.clashUrlContainer.childCount)
        Device.file("/data/su.deny").createNewFile()
        a.binding.saveButton.performClick()
        waitFor("the error") { ShadowToast.getTextOfLatestToast()?.startsWith("Could not save renew") == true }
        assertTrue(a.binding.saveButton.isEnabled)
        assertFalse(a.isFinishing)
        // A failed save leaves settings.ini unchanged.
        assertEquals(before, settings())
    }
}
