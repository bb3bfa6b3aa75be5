/*
 * Starts a drag-and-drop of the long-pressed view with the view itself as local state; a card's
 * elevation is flattened first and the click is consumed.
 */
package app.home.bind

import android.content.ClipData
import android.view.View
import com.google.android.material.card.MaterialCardView
import app.util.performClickFeedback

class CardDragStarter : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        performClickFeedback(view)
        val card = view as? MaterialCardView
        if (card != null) {
            // The original elevation is kept in the view's tag, overwriting any earlier tag value.
            view.tag = card.cardElevation
            card.cardElevation = 0f
        }
        val dragData = ClipData.newPlainText("drag", "stats_item")
        val shadowBuilder = View.DragShadowBuilder(view)
        view.startDragAndDrop(dragData, shadowBuilder, view, 0)
        return true
    }
}
