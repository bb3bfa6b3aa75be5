/*
 * Connects a web view's file-picker, progress and title events to the web panel activity. A file
 * request stores its callback on the activity and launches the activity's file chooser launcher.
 * Progress goes straight to the progress bar and titles go to the toolbar.
 */
package app.ui.web

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.box.app.ui.web.WebPanelActivity

class WebPanelChromeClient(private val activity: WebPanelActivity) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // An earlier pending request is answered with null first, so a previous chooser never
        // stays waiting.
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = null

        if (filePathCallback != null && fileChooserParams != null) {
            activity.filePathCallback = filePathCallback

            try {
                val intent = fileChooserParams.createIntent()
                activity.fileChooserLauncher.launch(intent)
                return true
            } catch (e: Exception) {
                // If the page's own chooser intent cannot be built or launched, a generic chooser
                // is tried instead, which accepts any openable file and allows multiple picks.
                try {
                    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "*/*"
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    }
                    val chooser = Intent.createChooser(intent, null)
                    activity.fileChooserLauncher.launch(chooser)
                    return true
                } catch (e: Exception) {
                    // When both launches fail, the stored callback gets null and is cleared.
                    // Returning false tells the web view that no chooser was shown.
                    activity.filePathCallback?.onReceiveValue(null)
                    activity.filePathCallback = null
                    return false
                }
            }
        }
        return false
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        activity.progressBar.progress = newProgress
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        activity.toolbar.title = title
    }
}
