/*
 * Lists log files and keeps the log screen in step with LogViewModel. onViewCreated binds the
 * views first, then sets listeners and observers, then starts the first load, because listeners
 * and observers use the bound views. The selector card opens LogFileSelectorDialogFragment, and
 * the chosen name comes back as a fragment result that goes to the view model. LiveData from the
 * view model fills the title, subtitle, status text, progress bar and auto-refresh switch. The
 * switch and the polling state update each other, and a value check stops that from looping.
 * onViewStateRestored then adds the scroll listener and the scroll requests that keep new text in
 * view.
 */
package com.box.app.ui.logs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.box.app.R
import com.box.app.databinding.LayoutLogsBinding
import com.google.android.material.card.MaterialCardView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.abs
import kotlinx.coroutines.launch
import app.logs.LogViewModel
import app.logs.ScrollChangeListener
import app.logs.ScrollRunnable

/**
 * 日志查看Fragment
 */
@AndroidEntryPoint
class LogsFragment : Fragment(R.layout.layout_logs) {

    private lateinit var logSelectorCard: MaterialCardView
    private lateinit var logSelectorTitle: TextView
    private lateinit var logSelectorSubtitle: TextView
    private lateinit var loadingProgress: ProgressBar
    private lateinit var logStatusText: TextView
    private lateinit var deleteLogButton: ImageButton
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var scrollView: NestedScrollView
    private lateinit var autoRefreshSwitch: MaterialSwitch

    /**
     * When this is null, showDeleteDialog uses the view model's current file name instead.
     */
    private var selectedLogFile: String? = null

    private val viewModel: LogViewModel by viewModels()

    private var isFirstLoad = true

    /**
     * Holds a copy of the latest file list from the logFiles observer and starts out empty.
     */
    private var logFiles: List<*> = emptyList<Any>()

    // ==================== ViewBinding ====================

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding object is not kept; setupViews looks each view up by id on this root.
        return LayoutLogsBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
        setupListeners()
        setupObservers()
        loadInitialData()
    }

    private fun setupViews(view: View) {
        logSelectorCard = view.findViewById(R.id.log_selector_card)
        logSelectorTitle = view.findViewById(R.id.log_selector_title)
        logSelectorSubtitle = view.findViewById(R.id.log_selector_subtitle)
        loadingProgress = view.findViewById(R.id.loading_progress)
        logStatusText = view.findViewById(R.id.log_status_text)
        deleteLogButton = view.findViewById(R.id.delete_log_button)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        scrollView = view.findViewById(R.id.scroll_view)
        autoRefreshSwitch = view.findViewById(R.id.auto_refresh_switch)
    }

    private fun setupListeners() {
        // 日志文件选择卡片点击
        logSelectorCard.setOnClickListener {
            logFiles?.let { files ->
                val dialog = LogFileSelectorDialogFragment.newInstance()
                dialog.show(parentFragmentManager, LogFileSelectorDialogFragment.TAG)
            }
        }

        // 监听来自 LogFileSelectorDialogFragment 的选择结果
        setFragmentResultListener("LogFileSelectionRequest") { _, bundle ->
            val selectedFile = bundle.getString(LogFileSelectorDialogFragment.BUNDLE_KEY_SELECTED_LOG)
            // A result bundle without the key gives null and is ignored.
            if (selectedFile != null) {
                viewModel.selectLogFile(selectedFile)
                // Unchecking fires the switch listener, which stops polling through
                // toggleAutoRefresh when polling was on.
                autoRefreshSwitch.isChecked = false
            }
        }

        // 删除按钮点击
        deleteLogButton.setOnClickListener {
            showDeleteDialog()
        }

        // This fires for user taps and for programmatic isChecked changes alike, the restored state
        // of a new view too; the view model is toggled only where it differs from the switch.
        autoRefreshSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Turning auto-refresh on first brings the view smoothly back to the top.
                animateScrollTo(0)
            }
            if (isChecked != viewModel.polling.value) viewModel.toggleAutoRefresh()
        }

        // 保存滚动位置
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            viewModel.saveScrollPosition(scrollY)
        }
    }

    /**
     * Each observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and is
     * added again for a new view.
     */
    private fun setupObservers() {
        // The switch shows the polling state.
        viewModel.polling.observe(viewLifecycleOwner) { autoRefreshSwitch.isChecked = it }

        viewModel.logFiles.observe(viewLifecycleOwner) { files ->
            logFiles = files.toList()
            if (files.isNotEmpty()) {
                val fileNames = files.map { it.name }
                // The title prefers the view model's current file, then the first file. For
                // example, with no current file and files a.log and b.log, the title is "a.log"
                // and the subtitle counts 2.
                logSelectorTitle.text = viewModel.currentFileName ?: fileNames.firstOrNull() ?: "未找到日志文件"
                logSelectorSubtitle.text = "共 ${files.size} 个日志文件"
            } else {
                logSelectorTitle.text = "未找到日志文件"
                logSelectorSubtitle.text = "无可用日志"
            }
        }

        // Any content emission, whatever its value, stops the swipe spinner and hides the progress
        // bar.
        viewModel.content.observe(viewLifecycleOwner) { content ->
            swipeRefreshLayout.isRefreshing = false
            loadingProgress.visibility = View.GONE
        }

        viewModel.logStatusText.observe(viewLifecycleOwner) { status ->
            logStatusText.text = status
        }

        // The progress bar shows only while loading and while the swipe spinner is not already
        // turning, so the user never sees two indicators at once.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            loadingProgress.visibility = if (isLoading && !swipeRefreshLayout.isRefreshing)
                View.VISIBLE else View.GONE
        }

        swipeRefreshLayout.setOnRefreshListener {
            // The spinner started by the swipe is stopped by the next content emission.
            viewModel.refreshLogFiles()
        }
    }

    private fun loadInitialData() {
        // This runs in the view model's scope, so the load is not cancelled when the view goes
        // away, and it starts again each time a view is created.
        viewModel.viewModelScope.launch {
            viewModel.loadLogFiles()
        }
    }

    // ==================== 平滑滚动 ====================

    private fun animateScrollTo(targetY: Int) {
        val startY = scrollView.scrollY
        val distance = abs(startY - targetY)

        // Small moves jump straight to the target. For example, from 6 to 0 the distance is 6,
        // which is under 10, so there is no animation.
        if (distance < 10) {
            scrollView.scrollTo(0, targetY)
            return
        }

        ValueAnimator.ofInt(startY, targetY).apply {
            // Long moves take longer. Going from 800 to 0 is over 500 and takes 400 ms, while
            // going from 300 to 0 takes 200 ms.
            duration = if (distance > 500) 400L else 200L
            interpolator = DecelerateInterpolator(1.2f)
            addUpdateListener { animator ->
                val y = animator.animatedValue as Int
                scrollView.scrollTo(0, y)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // onAnimationEnd also runs when the animation is cancelled, so the view always
                    // ends exactly at targetY.
                    scrollView.scrollTo(0, targetY)
                }
            })
            start()
        }
    }

    /**
     * Sets alpha to 0 before showing the view, so it fades in from invisible; passing a null
     * listener clears any listener left on the view's shared animator.
     */
    private fun fadeIn(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(300L).setListener(null)
    }

    private fun showDeleteDialog() {
        val fileName = selectedLogFile ?: viewModel.currentFileName
        // Both null and "" count as no file, and only a Snackbar is shown.
        if (fileName.isNullOrEmpty()) {
            Snackbar.make(requireView(), "未选择日志文件", Snackbar.LENGTH_SHORT).show()
            return
        }

        android.app.AlertDialog.Builder(requireContext())
            .setTitle("删除日志")
            .setMessage("确定要删除 \"$fileName\" 吗？")
            .setPositiveButton("删除") { _, _ ->
                viewModel.deleteLog(fileName)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** Off once the user scrolls up, on again at the bottom (ScrollChangeListener). */
    var autoScroll = true

    /**
     * Uses the same duration rules as animateScrollTo, with maxScroll as the target.
     */
    fun scrollDown(maxScroll: Int) = animateScrollTo(maxScroll)

    /**
     * This runs after onViewCreated for each new view, so these registrations are made once per
     * view lifecycle.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // New log text scrolls to the bottom while auto scroll is on (ScrollRunnable).
        // NestedScrollView's own listener, since the scroll position reporting holds View's.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener(ScrollChangeListener(this)::onScrollChange))
        // getContentIfNotHandled gives true only once for each request, so a request is not
        // replayed. post queues the runnable on the view instead of running it inside the
        // observer.
        viewModel.scrollRequest.observe(viewLifecycleOwner) { if (it.getContentIfNotHandled() == true) scrollView.post(ScrollRunnable(this, 1)) }
    }
}
