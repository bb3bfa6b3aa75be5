package app.home.bind

import com.box.app.ui.home.HomeFragment

/**
 * kind picks which of three values is read from the same object the fragment returns.
 */
class ActivityStoreProvider(
    private val fragment: HomeFragment,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> fragment.O().f()
        1 -> fragment.O().e()
        else -> fragment.O().d()
    }
}
