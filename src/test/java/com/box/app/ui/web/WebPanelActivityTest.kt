package com.box.app.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.box.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import shell.root.Device
import shell.root.RootShell

/** Stands in for the device's WebView provider, which reads a chooser reply as the picked file's URI. */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    /**
     * Robolectric calls this static in place of FileChooserParams.parseResult; only RESULT_OK with
     * data yields a URI, anything else gives null.
     */
    companion object {
        @JvmStatic @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}

/** The web panel: loads the dashboard URL it is given, follows the page's title and progress, answers file requests. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class WebPanelActivityTest {
    /**
     * url may be null to exercise the lookup of the active config's dashboard.
     */
    private fun open(url: String?) = Robolectric.buildActivity(WebPanelActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebPanelActivity::class.java).putExtra("extra_url", url)).setup().get()

    @Test fun loadsTheDashboardAndFollowsThePage() {
        val activity = open("http://127.0.0.1:9090/ui")
        val web = shadowOf(activity.webView)
        assertEquals("http://127.0.0.1:9090/ui", web.lastLoadedUrl)
        // The client callbacks are invoked directly, as the page would trigger them.
        web.webViewClient.onPageStarted(activity.webView, "http://127.0.0.1:9090/ui", null)
        assertEquals(View.VISIBLE, activity.progressBar.visibility)
        web.webChromeClient.onProgressChanged(activity.webView, 40)
        web.webChromeClient.onReceivedTitle(activity.webView, "Panel")
        assertEquals(40, activity.progressBar.progress)
        assertEquals("Panel", activity.toolbar.title)
        web.webViewClient.onPageFinished(activity.webView, "http://127.0.0.1:9090/ui")
        assertEquals(View.GONE, activity.progressBar.visibility)
    }

    /** Started without a URL (the tile's long-press): the active config's dashboard, or why there is none. */
    @Test fun opensTheActiveConfigsDashboardWithoutAUrl() {
        Device.reset()
        runBlocking { RootShell.runCommand("sed -i 's/^external-controller:.*/external-controller: 0.0.0.0:19381/' /data/adb/box/clash/config.yaml") }
        val activity = open(null)
        Device.waitFor("the dashboard") { shadowOf(activity.webView).lastLoadedUrl != null }
        assertEquals("http://127.0.0.1:19381/ui", shadowOf(activity.webView).lastLoadedUrl)
        // A core with no dashboard support shows dashboard_unsupported and loads nothing.
        runBlocking { RootShell.runCommand("sed -i 's/^bin_name=.*/bin_name=\"hysteria\"/' /data/adb/box/settings.ini") }
        val none = open(null)
        Device.waitFor("the lookup's message") { ShadowToast.getTextOfLatestToast() == none.getString(R.string.dashboard_unsupported) }
        assertNull(shadowOf(none.webView).lastLoadedUrl)
    }

    @Test fun fileChooserHandsThePickedFileBack() {
        val activity = open("http://127.0.0.1:9090/ui")
        var picked: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        // The callback gets whatever parseResult returns for the chooser's reply.
        shadowOf(activity.webView).webChromeClient.onShowFileChooser(activity.webView, ValueCallback { picked = it }, params)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = Uri.parse("content://files/config.yaml")
        // Delivers the reply as the picker would, with the chosen file as its data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(file))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(file), picked!!.toList())
        // The callback is cleared once answered, so it cannot be called twice.
        assertNull(activity.filePathCallback)
    }

    @Test fun dashboardsListLoadsThePickedOneAndCloseFinishes() {
        val activity = open("http://127.0.0.1:9090/ui")
        activity.toolbar.menu.performIdentifierAction(R.id.action_web_panel_urls, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of web_panel_urls.
        dialog.listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.resources.getStringArray(R.array.web_panel_urls)[1], shadowOf(activity.webView).lastLoadedUrl)
        // The close button is found among the toolbar's touchables by its content description.
        val close = activity.toolbar.touchables.first { it.contentDescription == activity.getString(R.string.web_panel_close) }
        close.performClick()
        assertTrue(activity.isFinishing)
    }
}
