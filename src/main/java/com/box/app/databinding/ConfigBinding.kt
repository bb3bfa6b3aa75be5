package com.box.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.box.app.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** The views of res/layout/fragment_config.xml (the config list), in the form of a generated view binding. */
class ConfigBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val swipeRefreshLayout: SwipeRefreshLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val searchInput: EditText,
    @JvmField val addButton: FloatingActionButton,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ConfigBinding {
            // Always inflates unattached. With attach set to true, inflate would return parent
            // instead of the layout root that bind expects.
            val root = inflater.inflate(R.layout.fragment_config, parent, false)
            // attachToParent true with a null parent throws at the !!.
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View) = ConfigBinding(
            root as FrameLayout,
            root.findViewById(R.id.swipe_refresh_layout),
            root.findViewById(R.id.recycler_view),
            root.findViewById(R.id.progress_bar),
            root.findViewById(R.id.search_input),
            root.findViewById(R.id.add_button),
        )
    }
}
