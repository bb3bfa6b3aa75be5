package com.box.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.box.app.R

/** The root of res/layout/layout_logs.xml (the Logs tab, whose views LogsFragment finds by id), as a generated view binding. */
class LayoutLogsBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Unlike the other bindings, attachToParent goes to inflate; when true with a parent,
         * inflate returns the parent, which then becomes getRoot.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            LayoutLogsBinding(inflater.inflate(R.layout.layout_logs, parent, attachToParent))
    }
}
