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
import shared.SharedViewModel

@AndroidEntryPoint
class ConfigManagerFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: LayoutConfigManagerBinding? = null
    private lateinit var adapter: ConfigAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var selectedConfigName: String? = null
    private var selectedConfigUrl: String? = null
    private var viewInitialized = false
    private val viewModel: ConfigViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()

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
        // onViewCreated runs after onCreateView has assigned binding.
        val b = binding!!
        b.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Tied to viewLifecycleOwner, so the observer is removed with the view and added again
        // when it is recreated. Each update reloads the configs.
        sharedViewModel.configUpdates.observe(viewLifecycleOwner) {
            viewModel.loadConfigs()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the fragment does not hold the destroyed view tree.
        binding = null
        viewInitialized = false
    }
}
