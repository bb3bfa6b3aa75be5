package com.box.app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.settings.RemoveRowClickListener
import app.settings.SubscriptionClickListener
import app.settings.SubscriptionViewModel
import app.settings.loadSettings
import app.settings.observeSettings
import app.startup.InjectionListener
import com.box.app.R
import com.box.app.databinding.ActivitySubscriptionSettingsBinding
import com.box.app.databinding.LayoutItemInterfaceBinding
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.launch

/** The subscription keys of settings.ini: renew, update and crontab switches, interval, URLs and configs. */
@AndroidEntryPoint
class SubscriptionSettingsActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Lazy: resolved on the first .value, through defaultViewModelProviderFactory below.
     */
    val viewModel: Lazy<SubscriptionViewModel> = viewModels()
    lateinit var binding: ActivitySubscriptionSettingsBinding

    /** The rows on screen, in the order of their containers. */
    val clashUrlRows = ArrayList<View>()
    val clashConfigRows = ArrayList<View>()

    @JvmField
    var injected = false
    @Volatile
    private var component: ActivityComponentManager? = null

    init {
        // Registered in init so injection happens when the context becomes available, before
        // onCreate's body runs.
        addOnContextAvailableListener(InjectionListener(this, 2))
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun generatedComponent(): Any {
        // The lock makes concurrent first calls share one ActivityComponentManager; @Volatile
        // publishes it to other threads.
        synchronized(this) {
            if (component == null) component = ActivityComponentManager(this)
        }
        return component!!.generatedComponent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubscriptionSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener(SubscriptionClickListener(this, 3))
        binding.addClashConfigButton.setOnClickListener(SubscriptionClickListener(this, 0))
        binding.addClashUrlButton.setOnClickListener(SubscriptionClickListener(this, 1))
        binding.saveButton.setOnClickListener(SubscriptionClickListener(this, 2))
        // observeSettings runs in lifecycleScope and stops with the activity; loading runs in
        // viewModelScope, so it outlives a configuration change.
        lifecycleScope.launch { observeSettings() }
        viewModel.value.viewModelScope.launch { loadSettings(viewModel.value) }
    }

    /**
     * The last argument tells RemoveRowClickListener which list the row is in: 1 for URL rows, 0
     * for config rows.
     */
    fun addClashUrlRow(text: String) = addRow(text, R.string.subscription_url_hint, binding.clashUrlContainer, clashUrlRows, 1)

    fun addClashConfigRow(text: String) = addRow(text, R.string.subscription_config_hint, binding.clashConfigContainer, clashConfigRows, 0)

    private fun addRow(text: String, hint: Int, container: LinearLayout, rows: MutableList<View>, index: Int) {
        val rb = LayoutItemInterfaceBinding.inflate(LayoutInflater.from(this))
        rb.hint.hint = getString(hint)
        rb.input.setText(text)
        rb.button.setOnClickListener(RemoveRowClickListener(this, rb, index))
        // The row goes into the list and the container together, keeping both in the same order.
        rows.add(rb.root)
        container.addView(rb.root)
    }
}
