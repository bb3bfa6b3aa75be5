/*
 * Holds the icon and title views of one configuration row and wires its touches: a row click, a
 * long press and a menu button click each go to a listener built from the adapter, this holder and
 * its own index.
 */
package app.settings

import app.appList.LongClickHandler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.box.app.R

class ConfigViewHolder(
    adapter: ConfigAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val iconView: ImageView
    val titleView: TextView

    init {
        this.iconView = itemView.findViewById(R.id.item_icon)
        this.titleView = itemView.findViewById(R.id.item_title)
        val menuButton = itemView.findViewById<ImageButton>(R.id.item_menu)
        
        itemView.setOnClickListener(ListItemClickListener(adapter, this, 0))
        itemView.setOnLongClickListener(LongClickHandler(adapter, this, 2))
        menuButton.setOnClickListener(ListItemClickListener(adapter, this, 1))
    }
}
