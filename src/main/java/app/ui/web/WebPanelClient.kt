/*
 * Keeps link navigation inside the same web view. It also shows the activity's progress bar while
 * a page loads and hides it once loading finishes.
 */
package app.ui.web

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.box.app.ui.web.WebPanelActivity

class WebPanelClient(private val activity: WebPanelActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Every non-empty URL is loaded into this view and reported as handled, so links do not
        // leave it.
        val url = request?.url.toString()
        return if (url.isEmpty()) {
            false
        } else {
            view?.loadUrl(url)
            true
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.progressBar.visibility = View.GONE
    }
}
