/*
 * Shows a list of ConfigFile entries in a RecyclerView, one inflated list_item_config row each;
 * submitList swaps the whole list, and each bound row shows the file name and an icon only for the
 * active file.
 */
package app.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.box.app.R

class ConfigAdapter(
    val selectHandler: ConfigManagerHandler,
    val longPressHandler: ConfigManagerHandler,
    val actionHandler: ConfigManagerHandler
) : RecyclerView.Adapter<ConfigViewHolder>() {

    var files: List<ConfigFile> = emptyList()

    override fun getItemCount(): Int = this.files.size

    override fun onBindViewHolder(holder: ConfigViewHolder, position: Int) {
        val item = this.files[position]
        holder.titleView.text = item.name
        // INVISIBLE keeps the icon's space, so titles stay aligned whether or not the row is
        // active.
        holder.iconView.visibility = if (item.isActive) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfigViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_config, parent, false)
        return ConfigViewHolder(this, itemView)
    }

    fun submitList(list: List<ConfigFile>) {
        files = list
        // Every row is rebound, since the old and new lists are not compared.
        notifyDataSetChanged()
    }
}
