package com.box.app.ui.web

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.appList.ErrorState
import app.appList.SuccessState
import app.config.editor.ScreenClickListener
import app.home.bind.DashboardUrlLoader
import app.home.bind.HomeViewModel
import app.startup.DialogClickHandler
import app.startup.ViewCallbackAdapter
import app.ui.web.WebPanelChromeClient
import app.ui.web.WebPanelClient
import com.box.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.launch

/**
 * Shows the core's web dashboard: the URL comes in the "extra_url" extra (Home's panel card), or
 * is looked up for the active config when started without one (the tile's long-press).
 */
class WebPanelActivity : AppCompatActivity() {

    /** The page's pending file request; WebPanelChromeClient stores it, the chooser's reply answers it. */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** Runs the file chooser; its reply goes through ViewCallbackAdapter.onActivityResult. */
    val fileChooserLauncher: ActivityResultLauncher<android.content.Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ViewCallbackAdapter(6, this)::onActivityResult)

    lateinit var toolbar: MaterialToolbar
    lateinit var progressBar: LinearProgressIndicator
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_panel)
        toolbar = findViewById(R.id.toolbar)
        progressBar = findViewById(R.id.progress_bar)
        webView = findViewById(R.id.web_view)
        // JavaScript is enabled on purpose, hence the lint suppression; DOM storage gives pages
        // localStorage, which is off by default in WebView.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Both clients are set before the first load below so that page goes through them.
        webView.webViewClient = WebPanelClient(this)
        webView.webChromeClient = WebPanelChromeClient(this)
        val url = intent.getStringExtra("extra_url")
        // Only a missing extra triggers the lookup.
        if (url != null) loadUrl(url) else openActiveDashboard()
        toolbar.setNavigationOnClickListener(ScreenClickListener(5, this))
        toolbar.inflateMenu(R.menu.web_panel_menu)
        // Every menu item opens the list; the item id isn't checked.
        toolbar.setOnMenuItemClickListener {
            // The dashboards list: a picked entry loads in this WebView (DialogClickHandler).
            val urls = resources.getStringArray(R.array.web_panel_urls)
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.web_panel_urls)
                .setItems(urls, DialogClickHandler(urls, 6, this))
                .show()
            true
        }
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    /** The dashboard that Home's panel card opens (DashboardUrlLoader), or the lookup's message. */
    private fun openActiveDashboard() {
        // Scoped to this activity, not shared with other activities.
        val home = ViewModelProvider(this)[HomeViewModel::class.java]
        // getContentIfNotHandled returns each event's content once, so a value redelivered after
        // recreation doesn't reload or toast again; other states are ignored.
        home.dashboardUrl.observe(this) { event ->
            when (val result = event.getContentIfNotHandled()) {
                is SuccessState -> loadUrl(result.value as String)
                is ErrorState -> Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
        // The observer is registered first; load runs in lifecycleScope and is cancelled if the
        // activity is destroyed.
        lifecycleScope.launch { DashboardUrlLoader(home).load() }
    }
}
