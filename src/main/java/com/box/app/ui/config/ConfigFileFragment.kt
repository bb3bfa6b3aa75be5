package com.box.app.ui.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import binding.EditorBinding
import app.config.editor.ConfigFileFragmentArgs
import app.config.editor.ConfigFileViewModel
import dagger.hilt.android.AndroidEntryPoint
import io.github.rosemoe.sora.widget.EditorSearcher
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ConfigFileFragment : Fragment() {

    private var _binding: EditorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the field is null.
     */
    private val binding get() = _binding!!
    private val viewModelLazy: Lazy<ConfigFileViewModel> = viewModels()
    private val navArgsLazy = navArgs<ConfigFileFragmentArgs>()
    private lateinit var filePath: String
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once in onCreate so the save and load calls always use the path this fragment was
        // opened with.
        filePath = navArgsLazy.value.filePath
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

        // 保存过程中更新界面状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view lifecycle, so it stops in onDestroyView before the
            // binding is cleared. The indicator flag is false here, so the card stays visible
            // while saving.
            viewModelLazy.value.saving.collect { saving ->
                setLoadingState(saving, false)
            }
        }

        // Called before the listeners are set, so the first load registers its observer alongside
        // them.
        loadFile()

        // 设置保存按钮点击事件
        binding.saveButton.setOnClickListener {
            viewModelLazy.value.saveFile(filePath, binding.editor.text.toString())
        }

        // 设置搜索功能
        binding.searchInput.addTextChangedListener { text->
            binding.editor.searcher.search(text.toString(), EditorSearcher.SearchOptions(false, false))
        }

        binding.prevButton.setOnClickListener {
            binding.editor.searcher.gotoPrevious()
        }

        binding.nextButton.setOnClickListener {
            binding.editor.searcher.gotoNext()
        }

        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener {
            // Each refresh adds another observer to the LiveData that loadFiles returns, owned by
            // the view lifecycle.
            loadFile()
        }

        // 打开了具体文件时禁用下拉刷新
        if (filePath.isNotEmpty()) {
            // A non-empty path means a single file is open, so pull-to-refresh is turned off. Only
            // an empty path keeps it on.
            swipeRefreshLayout.isEnabled = false
        }
    }

    private fun loadFile() {
        // 启动加载操作并等待数据加载完成
        viewModelLazy.value.loadFiles(filePath).observe(viewLifecycleOwner) { content ->
            // 重置加载状态
            swipeRefreshLayout.isRefreshing = false
            // Called with the default indicator flag, so the card is shown again once content
            // arrives.
            setLoadingState(false)

            binding.editor.setText(content)
        }
    }

    /**
     * The loading flag drives the progress bar and locks input. Pass showIndicator as false to
     * leave the card's visibility untouched.
     */
    private fun setLoadingState(loading: Boolean, showIndicator: Boolean = true) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
        if (showIndicator) {
            binding.card.visibility = if (loading) View.GONE else View.VISIBLE
        }
        binding.saveButton.isEnabled = !loading
        binding.optionsCard.isEnabled = !loading
        binding.searchInput.isEnabled = !loading
    }
}
