package com.box.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.box.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import io.github.rosemoe.sora.widget.CodeEditor

/** The views of res/layout/fragment_config_editor.xml (the file editor), in the form of a generated view binding. */
class EditorBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val progress: LinearProgressIndicator,
    @JvmField val card: MaterialCardView,
    @JvmField val swipeRefreshLayout: SwipeRefreshLayout,
    @JvmField val editor: CodeEditor,
    @JvmField val optionsCard: MaterialCardView,
    @JvmField val searchInput: EditText,
    @JvmField val prevButton: MaterialButton,
    @JvmField val nextButton: MaterialButton,
    @JvmField val saveButton: MaterialButton,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EditorBinding {
            // Inflates unattached so that bind receives the layout root; attaching here would
            // return parent.
            val root = inflater.inflate(R.layout.fragment_config_editor, parent, false)
            // Asking to attach without a parent throws NullPointerException at the !!.
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View) = EditorBinding(
            root as LinearLayout,
            root.findViewById(R.id.toolbar),
            root.findViewById(R.id.progress),
            root.findViewById(R.id.card),
            root.findViewById(R.id.swipe_refresh_layout),
            root.findViewById(R.id.editor),
            root.findViewById(R.id.options_card),
            root.findViewById(R.id.search_input),
            root.findViewById(R.id.prev_button),
            root.findViewById(R.id.next_button),
            root.findViewById(R.id.save_button),
        )
    }
}
