/*
 * Edits a list of network interface names, with one inflated row per name in binding.container.
 * rowViews keeps the same rows in the same order, so every add and remove changes both together.
 * Saving goes through NetworkControlClickListener. Settings are collected by observeSettings in
 * lifecycleScope, while loadSettings runs in the view model's scope. The activity also holds
 * Hilt's injection members itself: it registers an injection listener in init, builds its
 * component lazily under a lock, and gets view models from Hilt's factory.
 */
package com.box.app.ui.settings

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.box.app.R
import com.box.app.databinding.ActivityNetworkControlSettingsBinding
import com.box.app.databinding.LayoutItemInterfaceBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.settings.SettingsViewModel
import app.settings.NetworkControlClickListener
import app.settings.observeSettings
import app.startup.InjectionListener
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

@AndroidEntryPoint
class NetworkControlSettingsActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Kept as a Lazy, so every use reads .value.
     */
    val viewModel: Lazy<SettingsViewModel> = viewModels()
    lateinit var binding: ActivityNetworkControlSettingsBinding
    /**
     * Mirrors the rows in binding.container, and the code always changes the two together.
     */
    val rowViews = java.util.ArrayList<android.view.View>()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityNetworkControlSettingsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // On API 30 and later the window draws behind the system bars through
        // WindowInsetsController; older versions use the deprecated flags. Both paths make the
        // status bar transparent with dark icons.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            @Suppress("DEPRECATION")
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            window.insetsController?.setSystemBarsAppearance(
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            @Suppress("DEPRECATION")
            window.statusBarColor = android.graphics.Color.TRANSPARENT
        }

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.button.setOnClickListener {
            // The button's parent is its row, so the whole row leaves both the list and the
            // container.
            rowViews.remove((it.getParent() as android.view.View))
            binding.container.removeView((it.getParent() as android.view.View))
        }

        binding.button1.setOnClickListener {
            // Adds an empty row for a new interface name.
            addRow("")
        }

        binding.saveButton.setOnClickListener(NetworkControlClickListener(this, 2))

        // lifecycleScope keeps collecting until the activity is destroyed, including while it is
        // stopped. CompatWrapper type 6 draws every state.
        lifecycleScope.launch {
            observeSettings()
        }

        viewModel.value.viewModelScope.launch {
            viewModel.value.loadSettings()
        }
    }

    /**
     * Inflates one row, sets its hint and text, and wires its own remove button the same way as
     * the fixed button.
     */
    fun addRow(text: String) {
        val rb = LayoutItemInterfaceBinding.inflate(android.view.LayoutInflater.from(this))
        rb.hint.hint = getString(R.string.ViaNetworkInterfaceName)
        rb.input.setText(text)
        rb.button.setOnClickListener {
            rowViews.remove((it.getParent() as android.view.View))
            binding.container.removeView((it.getParent() as android.view.View))
        }
        // The row's root must be a LinearLayout, or this cast throws.
        val row = rb.root as android.widget.LinearLayout
        rowViews.add(row)
        binding.container.addView(row)
    }

    companion object {
        @JvmField
        val defaultIndex = 0
    }

    // Hilt's activity members: InjectionListener case 1 checks the component once, and the view
    // models come from Hilt's factory.
    @JvmField
    var injected = false
    /**
     * Volatile so that the value written inside the lock is seen by threads that read it
     * afterward.
     */
    @Volatile
    private var component: ActivityComponentManager? = null

    init {
        // Registered in init, before onCreate, so the listener runs once a context is available.
        addOnContextAvailableListener(InjectionListener(this, 1))
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * The lock makes sure only one ActivityComponentManager is ever created, and each later call
     * reuses it.
     */
    override fun generatedComponent(): Any {
        synchronized(this) {
            if (component == null) component = ActivityComponentManager(this)
        }
        return component!!.generatedComponent()
    }
}
