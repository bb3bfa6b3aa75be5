package com.box.app.ui.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.box.app.databinding.EditorBinding
import app.appList.DelegatingObserver
import app.config.editor.ConfigClickListener
import app.config.editor.ConfigResultObserver
import app.config.editor.SearchTextWatcher
import app.config.editor.UiState
import app.config.editor.applyScheme
import app.startup.ViewCallbackAdapter
import app.config.editor.ConfigFileFragmentArgs
import app.config.editor.ConfigFileViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ConfigFileFragment : Fragment() {

    private var _binding: EditorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the field is null.
     */
    val binding get() = _binding!!
    /** The binding while the view exists, null once it is gone (the scheme load checks it). */
    val bindingOrNull: EditorBinding? get() = _binding
    val viewModel: ConfigFileViewModel by viewModels()
    private val args: ConfigFileFragmentArgs by navArgs()
    lateinit var filePath: String
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once in onCreate so the save and load calls always use the path this fragment was
        // opened with.
        filePath = args.filePath
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drop the view binding so the fragment does not keep the destroyed view tree alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 配置标题栏
        val navController = findNavController()
        binding.toolbar.setupWithNavController(
            navController,
            AppBarConfiguration(navController.graph)
        )
        
        // 获取刷新布局引用
        swipeRefreshLayout = binding.swipeRefreshLayout
        
        // 设置编辑器
        binding.editor.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            setWordwrap(true) // 设置自动换行
        }

        // The editor's colours and the highlighting for the file's type
        viewLifecycleOwner.lifecycleScope.launch {
            // Tied to the view lifecycle, so it stops in onDestroyView before the binding is cleared.
            applyScheme(this@ConfigFileFragment)
        }

        // Called before the listeners are set, so the first load registers its observer alongside
        // them.
        loadFile()

        // 设置保存按钮点击事件
        binding.saveButton.setOnClickListener(ConfigClickListener(this, 0))

        // 设置搜索功能
        binding.searchInput.addTextChangedListener(SearchTextWatcher(this))

        binding.prevButton.setOnClickListener(ConfigClickListener(this, 2))

        binding.nextButton.setOnClickListener(ConfigClickListener(this, 1))

        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(ViewCallbackAdapter(2, this))
    }

    /** The read that [loadFile] observes last. */
    private var openRead: LiveData<UiState>? = null

    private fun loadFile() {
        // 启动加载操作并等待数据加载完成
        // Each call observes a new read, owned by the view lifecycle; the earlier read's observer goes.
        openRead?.removeObservers(viewLifecycleOwner)
        openRead = viewModel.openFile(filePath).also { it.observe(viewLifecycleOwner, DelegatingObserver(ConfigResultObserver(this, 0), 0)) }
    }

    /** Pull to refresh: reads the file again. */
    fun reload() = loadFile()

    /**
     * The loading flag drives the progress bar and locks input. Pass showIndicator as false to
     * leave the card's visibility untouched.
     */
    fun setLoadingState(loading: Boolean, showIndicator: Boolean = true) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
        if (showIndicator) {
            binding.card.visibility = if (loading) View.GONE else View.VISIBLE
        }
        binding.saveButton.isEnabled = !loading
        binding.optionsCard.isEnabled = !loading
        binding.searchInput.isEnabled = !loading
    }
}
