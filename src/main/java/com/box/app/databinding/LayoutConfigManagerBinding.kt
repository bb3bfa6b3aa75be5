package com.box.app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.box.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** View binding of layout_config_manager.xml. */
class LayoutConfigManagerBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    @JvmField val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    @JvmField val swipeRefresh: SwipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh)
    @JvmField val recycler: RecyclerView = rootView.findViewById(R.id.recycler)
    @JvmField val fab: FloatingActionButton = rootView.findViewById(R.id.fab)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) = LayoutConfigManagerBinding(
            inflater.inflate(R.layout.layout_config_manager, parent, attachToParent) as LinearLayout)
    }
}
