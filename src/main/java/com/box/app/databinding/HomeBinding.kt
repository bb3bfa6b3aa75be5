package com.box.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.box.app.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.chip.Chip

/** The views of res/layout/home.xml (the Apps tab), in the form of a generated view binding. */
class HomeBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val group: MaterialButtonToggleGroup = rootView.findViewById(R.id.group)
    val chipAll: Chip = rootView.findViewById(R.id.chip_all)
    val chipNotSystem: Chip = rootView.findViewById(R.id.chip_not_system)
    val chipSystem: Chip = rootView.findViewById(R.id.chip_system)
    val search: EditText = rootView.findViewById(R.id.search)
    val selectAll: MaterialButton = rootView.findViewById(R.id.select_all)
    val clear: MaterialButton = rootView.findViewById(R.id.clear)
    val refresh: MaterialButton = rootView.findViewById(R.id.refresh)
    val loadingIndicator: View = rootView.findViewById(R.id.loading_indicator)
    val swipe: SwipeRefreshLayout = rootView.findViewById(R.id.swipe)
    val recycler: RecyclerView = rootView.findViewById(R.id.recycler)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeBinding {
            // Inflates unattached so the cast below gets the layout root; attaching would return
            // parent.
            val root = inflater.inflate(R.layout.home, parent, false)
            // Passing attachToParent true with a null parent throws at the !!.
            if (attachToParent) parent!!.addView(root)
            // With no bind function, inflate is the only way to build this binding.
            return HomeBinding(root as LinearLayout)
        }
    }
}
