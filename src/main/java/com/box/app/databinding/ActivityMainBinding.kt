package com.box.app.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView

/** View binding of activity_main.xml; MainActivity.onCreate finds its views. */
class ActivityMainBinding(
    private val rootView: ConstraintLayout,
    @JvmField val container: ConstraintLayout,
    @JvmField val navView: BottomNavigationView,
) : ViewBinding {
    /**
     * The root is the first constructor argument, a separate layout from container.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
