/*
 * Lets the user browse a config folder tree and manage its entries. ConfigFileViewModel holds the
 * current folder and publishes it through items. Four separate observers each react to every
 * emission: one fills the adapter, one switches the progress bar and list, one stops the
 * pull-to-refresh spinner and one scrolls to the top. Tapping a folder loads it, the back key
 * climbs one level, and tapping a file opens configEditorFragment after a confirm dialog. Rename,
 * delete and create run in the view model, and their failures come back as one-shot events shown
 * as toasts.
 */
package com.box.app.ui.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.editor.ProfileAdapter
import app.config.editor.ConfigDialogClickListener
import app.config.editor.ErrorResult
import app.config.editor.LoadingState
import app.config.editor.ProfileItem
import app.config.editor.SuccessResult
import app.startup.ViewCallbackAdapter
import com.box.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import com.box.app.databinding.ConfigBinding
import app.config.editor.ConfigFileViewModel

@AndroidEntryPoint
class ConfigFragment : Fragment() {

    private var _binding: ConfigBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any use outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the fragment rather than its view, so the current folder in relativePath survives
     * when the view is destroyed and recreated.
     */
    val viewModel: ConfigFileViewModel by viewModels()
    private lateinit var adapter: ProfileAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ConfigBinding.inflate(inflater, container, false)

        // 拦截返回键
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Consumes every back press while inside a subfolder, and steps up one level per
                // press with backDir.
                override fun handleOnBackPressed() {
                    // At the box root the press goes on to the app's navigation.
                    if (viewModel.relativePath.isEmpty()) {
                        // Disabling itself first makes the dispatcher skip this callback on the
                        // re-dispatch below, instead of calling it again in a loop. The next
                        // enabled callback, or the activity's default, then handles the press.
                        isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                        // Re-enabled at once, so if the fragment stays on screen, later presses
                        // inside subfolders are caught again.
                        isEnabled = true
                        return
                    }
                    // 返回上一级目录
                    viewModel.backDir()
                }
            }
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        
        // 获取刷新布局引用
        swipeRefreshLayout = binding.swipeRefreshLayout
        
        // 初始化点击监听器
        val fileClickListener = { filePath: String ->
            AlertDialog.Builder(requireContext())
                .setTitle("编辑文件")
                .setMessage(filePath)
                .setPositiveButton("查看") { _, _ ->
                    findNavController().navigate(R.id.configEditorFragment, bundleOf("filePath" to filePath, "fileName" to File(filePath).name))
                }
                .setNegativeButton("取消", null)
                .show()
        }

        // Opening a folder only asks the view model to load it; the list updates later through the
        // items observers.
        val dirClickListener = { dirPath: String ->
            viewModel.loadFiles(dirPath)
        }

        // 初始化适配器
        adapter = ProfileAdapter(
            fileClickListener = fileClickListener,
            dirClickListener = dirClickListener
        )
        // A long press offers rename and delete.
        adapter.onLongClick = { item -> showItemMenu(item) }

        // 设置RecyclerView
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ConfigFragment.context)
            adapter = this@ConfigFragment.adapter
        }

        // 观察列表变化
        viewModel.items.observe(viewLifecycleOwner) { items ->
            if (items is SuccessResult<*>) adapter.submitList(items.value as List<ProfileItem>)
        }

        // 观察状态变化
        viewModel.items.observe(viewLifecycleOwner) { status ->
            when (status) {
                is LoadingState -> {
                    // 显示加载状态
                    binding.progressBar.isVisible = true
                    // While loading, only the progress bar is visible.
                    binding.recyclerView.isVisible = false
                }
                is SuccessResult<*> -> {
                    // 隐藏加载状态
                    binding.progressBar.isVisible = false
                    binding.recyclerView.isVisible = true
                }
                is ErrorResult -> {
                    // 显示错误状态
                    Toast.makeText(requireContext(), status.message, Toast.LENGTH_LONG).show()
                    binding.progressBar.isVisible = false
                    // On error both views stay hidden, so the list remains blank until a later
                    // SuccessResult.
                    binding.recyclerView.isVisible = false
                }
            }
        }

        // 观察目录变化，加载完成后停止刷新动画
        viewModel.items.observe(viewLifecycleOwner) {
            // Runs on every emission, including LoadingState. The spinner therefore stops as soon
            // as loading starts, and the progress bar takes over.
            swipeRefreshLayout.isRefreshing = false
        }
        
        // 观察历史记录变化，回到列表顶部
        viewModel.items.observe(viewLifecycleOwner) {
            // Also runs on every emission, so any reload, folder change or other new value jumps
            // back to the first row.
            binding.recyclerView.scrollToPosition(0)
        }
        
        // 设置搜索功能
        binding.searchInput.addTextChangedListener { text ->
            viewModel.search(text.toString())
        }
        
        // 设置添加文件按钮
        binding.addButton.setOnClickListener {
            // 显示添加文件对话框
            showAddFileOptions()
        }
        
        // 设置滚动监听，滚动时隐藏或显示添加按钮
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the content moved up (the user scrolled down), which hides
                // the button. Negative dy shows it again, and zero leaves it as it is.
                if (dy > 0) {
                    binding.addButton.hide()
                } else if (dy < 0) {
                    binding.addButton.show()
                }
            }
        })

        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(ViewCallbackAdapter(3, this))

        // A failed rename, delete or create shows its message.
        for (state in listOf(viewModel.deleteState, viewModel.renameState, viewModel.createState)) {
            // Each state is observed with the view lifecycle, so the observers are dropped with
            // the view and added again in the next onViewCreated.
            state.observe(viewLifecycleOwner) { event ->
                (event.getContentIfNotHandled() as? ErrorResult)?.let {
                    Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    
    /**
     * 显示添加文件选项对话框
     */
    private fun showAddFileOptions() {
        val options = arrayOf(getString(R.string.config_new_file), getString(R.string.config_new_folder))

        AlertDialog.Builder(requireContext())
            .setTitle("添加文件")
            .setItems(options) { _, which ->
                when (which) {
                    // The index follows the order of the options array, so 0 is a new file and
                    // 1 is a new folder. Reordering the array means this mapping must change to
                    // match.
                    0 -> askNewName(false)
                    1 -> askNewName(true)
                }
            }
            .show()
    }

    /** The menu of a long-pressed row: rename or delete (ConfigDialogClickListener). */
    private fun showItemMenu(item: ProfileItem) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(item.name)
            .setItems(arrayOf(getString(R.string.rename), getString(R.string.delete)), ConfigDialogClickListener(this, item, 0))
            .show()
    }

    /** Asks the name of the new file or folder, then makes it in the current folder. */
    private fun askNewName(folder: Boolean) {
        // A bare EditText with no hint and no validation; whatever is typed when Add is pressed
        // goes unchanged to createEntry.
        val input = EditText(requireContext())
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(if (folder) R.string.config_new_folder else R.string.config_new_file)
            .setView(input)
            .setPositiveButton(R.string.config_add_title) { _, _ -> viewModel.createEntry(input.text.toString(), folder) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
