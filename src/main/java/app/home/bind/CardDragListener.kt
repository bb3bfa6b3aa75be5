/*
 * Lets the user reorder the cards in a GridLayout by drag and drop, then saves the new order. On
 * drop it picks an insertion index from the drop's Y coordinate, moves the dragged view there and
 * restores the card elevation kept in the view's tag. It then writes the card ids,
 * comma-separated, to the fragment's shared preferences under the fragment's grid order key. Drag
 * end restores the elevation again and resets the subscription toggle button. Only drags whose
 * clip carries plain text are accepted.
 */
package app.home.bind

import android.content.ClipDescription
import android.content.Context
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import com.box.app.R
import com.box.app.ui.home.HomeFragment
import com.google.android.material.card.MaterialCardView

class CardDragListener(
    private val grid: GridLayout,
    private val fragment: HomeFragment
) : View.OnDragListener {

    override fun onDrag(v: View?, evt: DragEvent?): Boolean {
        when (evt!!.action) {
            DragEvent.ACTION_DROP -> {
                // localState is the view handed over when the drag started; views from any other
                // parent are rejected.
                val view = evt.localState as? View ?: return false
                val draggedContainer = view.parent as? ViewGroup ?: return false
                if (draggedContainer != grid) return false

                // Insert before the first child whose vertical midpoint lies below the drop point
                val pos = evt.getY()
                // If the drop lies below every child's midpoint, the card goes to the end.
                var targetIndex = grid.childCount
                for (i in 0 until grid.childCount) {
                    val child = grid.getChildAt(i)
                    // Example: a child at y=200 with height 100 has its midpoint at 250, so a drop
                    // at y=240 lands before that child.
                    if (pos < child.getY() + child.height / 2f) {
                        targetIndex = i
                        break
                    }
                }

                val cur = grid.indexOfChild(view)
                // The index was found while the dragged view was still in the grid, and removing
                // it shifts later children up by one; e.g. cur=1, target=3 becomes 2.
                if (targetIndex > cur) targetIndex--
                if (targetIndex == cur) return true

                // A view can have only one parent, so it must be removed before it is re-added.
                draggedContainer.removeView(view)
                grid.addView(view, targetIndex)

                val card = view as? MaterialCardView
                if (card != null) {
                    // The tag is cleared after use so a later drag does not restore a stale
                    // elevation.
                    val savedElevation = view.tag as? Float
                    if (savedElevation != null) card.cardElevation = savedElevation
                    view.tag = null
                }

                // Persist the new card order
                val cards = fragment.binding.gridCards
                // Children without an id are skipped, so the saved string, e.g. "12,34", lists
                // only cards that have ids.
                val ids = mutableListOf<Int>()
                for (i in 0 until cards.childCount) {
                    val child = cards.getChildAt(i)
                    if (child.id != View.NO_ID) ids.add(child.id)
                }
                val orderStr = ids.joinToString(",")
                fragment.requireContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE)
                    .edit().putString(fragment.gridOrderKey, orderStr).apply()

                return true
            }
            // Drag end also arrives after cancelled or failed drops, so the elevation restore is
            // repeated here.
            DragEvent.ACTION_DRAG_ENDED -> {
                val view = evt.localState as? View
                if (view != null) {
                    val card = view as? MaterialCardView
                    if (card != null) {
                        val savedElevation = view.tag as? Float
                        if (savedElevation != null) card.cardElevation = savedElevation
                        view.tag = null
                    }

                    if (view.id == R.id.card_subscription) {
                        // Reset expand button to its fragment state, remove any drag rotation
                        val btn = fragment.binding.layoutSubscription.btnToggleSubscription
                        // The animation is cleared first so it cannot override the rotation set
                        // next.
                        btn.clearAnimation()
                        btn.rotation = if (fragment.subscriptionExpanded) 180f else 0f
                        return true
                    }
                }
                return true
            }
            DragEvent.ACTION_DRAG_ENTERED -> return true
            DragEvent.ACTION_DRAG_EXITED -> return true
            DragEvent.ACTION_DRAG_LOCATION -> return true
            DragEvent.ACTION_DRAG_STARTED -> {
                // Returning false here means this listener gets no further events for this drag.
                return evt.clipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true
            }
            else -> return true
        }
    }
}
