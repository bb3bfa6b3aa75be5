package com.box.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.box.app.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** View binding of layout_item_interface.xml: one editable row with its remove button. */
class LayoutItemInterfaceBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Looked up at construction; Kotlin's null check on these non-null fields makes a missing id
     * fail here.
     */
    @JvmField val hint: TextInputLayout = rootView.findViewById(R.id.hint)
    @JvmField val input: TextInputEditText = rootView.findViewById(R.id.input)
    @JvmField val button: View = rootView.findViewById(R.id.button)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflated without a parent, so the caller must add the root to a container itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            LayoutItemInterfaceBinding(inflater.inflate(R.layout.layout_item_interface, null, false) as LinearLayout)
    }
}
