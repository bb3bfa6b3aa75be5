/*
 * Handles a global layout pass in one of five ways chosen by type, and each branch casts targetObj
 * to the class it expects. Type 0 scrolls the LogsFragment to the bottom once the new text has its
 * final height. Types 1 and 2 dismiss their target when its r or t view is null or not shown, and
 * otherwise call c() on the entries. Type 3 may call k.j and then passes the observer and this
 * listener to J.a. The last branch dismisses when L is detached or has no visible rect.
 */
package app.logs

import android.view.ViewTreeObserver
import com.box.app.ui.logs.LogsFragment
import l.D_2
import m.J
import m.K_2
import m.P_2
import m.T_2

class LayoutListener(private val type: Int, private val targetObj: Any?) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (type) {
            0 -> {
                // One-shot listener: scroll to the bottom once the new content is laid out
                val fragment = targetObj as LogsFragment
                fragment.scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // ScrollRunnable type 4 scrolls to the bottom whenever the content is taller than
                // the view, without checking autoScroll.
                fragment.scrollView.post(ScrollRunnable(fragment, 4))
            }
            1 -> {
                val popup = targetObj as l.f_2
                val menuList = popup.m_3
                if (popup.a() && menuList.size > 0 && !(menuList[0] as l.e_2).a.D) {
                    val target = popup.t
                    if (target == null || !target.isShown()) {
                        popup.dismiss()
                    } else {
                        for (item in menuList) {
                            (item as l.e_2).a.c()
                        }
                    }
                }
            }
            2 -> {
                val dialog = targetObj as D_2
                val list = dialog.m
                if (dialog.a() && !list.D) {
                    val r = dialog.r
                    if (r == null || !r.isShown()) {
                        dialog.dismiss()
                    } else {
                        list.c()
                    }
                }
            }
            3 -> {
                val spinner = targetObj as T_2
                if (!spinner.internalPopup.a()) {
                    spinner.k.j(K_2.b(spinner), K_2.a(spinner))
                }
                val observer = spinner.viewTreeObserver ?: return
                J.a(observer, this)
            }
            else -> {
                val dialog = targetObj as P_2
                val r = dialog.L
                val threadCheck = O.T_2.a
                if (r.isAttachedToWindow() && r.getGlobalVisibleRect(dialog.J)) {
                    dialog.r()
                    dialog.c()
                } else {
                    dialog.dismiss()
                }
            }
        }
    }
}
