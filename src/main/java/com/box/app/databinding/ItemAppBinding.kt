package com.box.app.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.box.app.R

/** The views of res/layout/item_app.xml (one app of the Apps tab), in the form of a generated view binding. */
class ItemAppBinding private constructor(private val rootView: View) : ViewBinding {
    val icon: ImageView = rootView.findViewById(R.id.icon)
    val title: TextView = rootView.findViewById(R.id.title)
    val packageName: TextView = rootView.findViewById(R.id.package_name)
    val userId: TextView = rootView.findViewById(R.id.user_id)
    val checkBox: CheckBox = rootView.findViewById(R.id.check_box)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Takes any View as root; the five children are found inside it once, when the binding is
         * built.
         */
        fun bind(view: View) = ItemAppBinding(view)
    }
}
