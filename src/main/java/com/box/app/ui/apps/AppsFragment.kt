/*
 * Shows the installed apps as a selectable list backed by AppsViewModel. The chips, a button
 * toggle group and the search box pick a filter that the view model applies, and every apps update
 * is pushed into AppsAdapter. Selection, select-all, clear and reload go to the view model with
 * the application context, and flush is called on pause. The rest wires the fragment into Hilt by
 * hand: a wrapped context, a lazily built component manager, one injection on attach and a
 * view-model factory that defers to Hilt's.
 */
package com.box.app.ui.apps

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.appList.AppInfo
import app.appList.AppsAdapter
import app.appList.AppsViewModel
import com.box.app.R
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import com.box.app.databinding.HomeBinding

class AppsFragment :
    Fragment(), GeneratedComponentManager<Any> {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding exists only from here until onDestroyView; the binding getter throws outside
        // that span.
        _binding = HomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * This is built once on first attach from the base context, and getContext returns it from
     * then on.
     */
    private var componentContext: ContextWrapper? = null

    private var disableGetContextFix = false

    /**
     * Volatile lets the unlocked null check in generatedComponent see a manager that another
     * thread built.
     */
    @Volatile
    private var componentManager: FragmentComponentManager? = null
    private val componentManagerLock = Any()
    /**
     * Both onAttach overloads can run for one attach, so this flag limits injection to the first.
     */
    private var injected = false

    private var _binding: HomeBinding? = null
    private val binding get() = _binding!!

    val viewModel: AppsViewModel by viewModels()

    private lateinit var appsAdapter: AppsAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var showSelectedOnly = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        swipeRefreshLayout = binding.swipe
        appsAdapter = AppsAdapter().also {
            // The adapter starts empty, with the filtered list being the same list, until the view
            // model posts apps.
            it.apps = emptyList()
            it.filteredApps = it.apps
        }
        binding.recycler.adapter = appsAdapter

        // The application context keeps the view model from holding on to this fragment's
        // activity.
        appsAdapter.onToggle = { app, _ -> viewModel.toggleApp(app, requireContext().applicationContext) }

        // The group also reports buttons being unchecked; only a newly checked button refilters.
        binding.group.addOnButtonCheckedListener { _, _, checked -> if (checked) refreshList() }

        val chips = listOf(binding.chipAll, binding.chipNotSystem, binding.chipSystem)
        for (chip in chips) {
            // The chips are made exclusive by hand: the clicked one stays checked even when
            // clicked again, and the other two are cleared.
            chip.setOnClickListener {
                chip.isChecked = true
                chips.forEach { c ->
                    if (c != chip) c.isChecked = false
                }
                refreshList()
            }
        }

        binding.search.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) { refreshList() }
        })

        binding.selectAll.setOnClickListener {
            val appContext = requireContext().applicationContext
            val filtered = appsAdapter.filteredApps
            // When any shown app is unselected, only those are selected; when every shown app is
            // already selected, the button clears those instead; apps the filter hides keep theirs.
            if (filtered.any { !it.isSelected }) {
                // For shown apps A (selected), B and C, this passes only B and C.
                val pkgs = filtered.mapNotNull { if (!it.isSelected) it.packageName else null }
                viewModel.selectAll(pkgs, appContext)
            } else {
                viewModel.selectAll(filtered.map { it.packageName }, appContext, selected = false)
            }
        }

        binding.clear.setOnClickListener {
            viewModel.clearAll(requireContext().applicationContext)
        }

        binding.refresh.setOnClickListener { refreshApps() }

        // Each new list is filtered again with the current chip and search text, so a reload keeps
        // what the user sees.
        viewModel.apps.observe(viewLifecycleOwner) {
            appsAdapter.submit(it)
            updateSelectAllIcon()
            refreshList()
        }
        viewModel.isLoading.observe(viewLifecycleOwner) {
            binding.loadingIndicator.isVisible = it
            // This also drives the swipe spinner, so a pull-to-refresh stops spinning when loading
            // ends.
            binding.swipe.isRefreshing = it
        }

        swipeRefreshLayout.setOnRefreshListener { refreshApps() }
        // onResume also loads, so the first display loads twice.
        refreshApps()
    }

    private fun refreshApps() {
        viewModel.load(requireContext().applicationContext)
    }

    private fun refreshList() {
        viewModel.filter(getSelectedFilter(), binding.search.text.toString())
        updateSelectAllIcon()
    }

    fun getSelectedFilter(): (AppInfo) -> Boolean =
        when {
            // chipAll, or no chip checked at all, falls through to accepting every app.
            binding.chipNotSystem.isChecked -> { app -> !app.isSystemApp }
            binding.chipSystem.isChecked -> { app -> app.isSystemApp }
            else -> { _ -> true }
        }

    override fun onResume() {
        super.onResume()
        refreshApps()
    }

    override fun onPause() {
        super.onPause()
        viewModel.flush()
    }

    fun updateSelectAllIcon() {
        // This looks at all apps, not only the shown ones, so with a filter on, the icon can show
        // select-all while the button would deselect every shown app.
        val apps = appsAdapter.apps
        if (apps.isEmpty()) {
            binding.selectAll.setIconResource(R.drawable.ic_select_all)
            return
        }
        val allSelected = apps.all { it.isSelected }
        binding.selectAll.setIconResource(
            if (allSelected) R.drawable.ic_deselect_all else R.drawable.ic_select_all
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is set only in onViewCreated, which may not have run.
        if (::appsAdapter.isInitialized) {
            appsAdapter.cleanup()
        }
        // The adapter is detached before the binding is dropped, while the binding can still be
        // read.
        binding.recycler.adapter = null
        _binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through this inflater get the component context wrapper as their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun generatedComponent(): Any {
        // Double-checked locking builds the manager once, even when several threads ask at the
        // same time.
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        // Hilt's factory wraps the default one, so viewModels() above creates AppsViewModel
        // through it.
        return DefaultViewModelFactories.getFragmentFactory(
            this,
            super.defaultViewModelProviderFactory,
        )
    }

    override fun getContext(): Context? {
        // Returns null before attachment, unless the getContext fix was disabled earlier.
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Reattaching to a different activity than the one the wrapper was built for throws
        // IllegalStateException.
        check(
            componentContext == null ||
                FragmentComponentManager.findActivity(componentContext) === activity,
        ) {
            "onAttach called multiple times with different Context! " +
                "Hilt Fragments should not be retained."
        }
        initializeComponentContext()
        if (!injected) {
            injected = true
            (generatedComponent() as AppsFragment_GeneratedInjector).injectAppsFragment(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        if (!injected) {
            injected = true
            (generatedComponent() as AppsFragment_GeneratedInjector).injectAppsFragment(this)
        }
    }

    fun initializeComponentContext() {
        if (componentContext == null) {
            // The null check makes later calls do nothing, so the wrapper stays tied to the first
            // base context.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            // This is read once here; getContext consults it before attachment.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }
}
