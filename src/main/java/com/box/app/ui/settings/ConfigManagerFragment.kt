/*
 * Shows the config manager screen. The binding lives in a nullable field from onCreateView until
 * onDestroyView, which sets it and initialized back. The toolbar's navigation icon goes back up
 * the navigation stack. Each coreName emission from the activity-scoped HomeViewModel is passed to
 * a new ConfigManagerHandler built with this fragment, and that handler works with the public
 * adapter, refresh layout and view model fields.
 */
package com.box.app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.box.app.databinding.LayoutConfigManagerBinding
import dagger.hilt.android.AndroidEntryPoint
import app.settings.ConfigAdapter
import app.settings.ConfigViewModel
import app.home.bind.HomeViewModel

@AndroidEntryPoint
class ConfigManagerFragment : Fragment() {
    var binding: LayoutConfigManagerBinding? = null
    lateinit var adapter: ConfigAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var selectedConfigName: String? = null
    private var selectedConfigUrl: String? = null
    var initialized = false
    val viewModel: ConfigViewModel by viewModels()
    /**
     * The activity-scoped Lazy is kept itself, so callers read .value, and this fragment shares
     * the instance with the activity's other fragments.
     */
    internal val homeViewModel = activityViewModels<HomeViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = LayoutConfigManagerBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is non-null from onCreateView until onDestroyView.
        val b = binding!!
        b.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        homeViewModel.value.coreName.observe(viewLifecycleOwner) {
            // A new handler is made for every emitted core name.
            app.settings.ConfigManagerHandler(this, 1).invoke(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Resetting this lets the next view set things up again.
        initialized = false
    }

    /** The core whose folder is listed (bin_name), set by the first core name seen. */
    lateinit var coreName: String

    /** The config file that settings.ini names for [coreName]; its row shows the icon. */
    lateinit var activeConfigFile: String
}
