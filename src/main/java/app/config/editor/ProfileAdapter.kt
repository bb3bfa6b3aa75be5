package app.config.editor

import app.appList.LongClickHandler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.box.app.R

/** The config list's rows: a tap enters a folder or opens a file (by path), a long press goes to [onLongClick]. */
class ProfileAdapter(
    private val fileClickListener: (String) -> Any?,
    private val dirClickListener: (String) -> Any?,
) : ListAdapter<ProfileItem, ProfileAdapter.Holder>(Diff) {

    /**
     * Does nothing until the screen sets it.
     */
    var onLongClick: (ProfileItem) -> Unit = {}

    fun onClick(item: ProfileItem) {
        // Both listeners receive the item's path; their results are ignored.
        if (item is FolderEntry) dirClickListener(item.path) else fileClickListener(item.path)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_icon)
        val name: TextView = view.findViewById(R.id.item_name)
        val description: TextView = view.findViewById(R.id.item_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_config_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        // Rows are recycled, so every field is set again on each bind.
        holder.icon.setImageResource(if (item is FolderEntry) R.drawable.ic_folder else R.drawable.ic_file)
        holder.name.text = item.name
        // A file found by a search shows the folder it is in.
        val description = (item as? FileEntry)?.description.orEmpty()
        holder.description.text = description
        // isVisible false hides the view entirely, so a row without a description takes no extra
        // space.
        holder.description.isVisible = description.isNotEmpty()
        holder.itemView.setOnClickListener { onClick(item) }
        // LongClickHandler kind 1 receives this adapter and the item.
        holder.itemView.setOnLongClickListener(LongClickHandler(this, item, 1))
    }

    private object Diff : DiffUtil.ItemCallback<ProfileItem>() {
        /**
         * Rows are matched by path, so an item whose path changes is treated as removed and
         * re-added.
         */
        override fun areItemsTheSame(old: ProfileItem, new: ProfileItem) = old.path == new.path
        /**
         * Any other change to an item with the same path rebinds its row.
         */
        override fun areContentsTheSame(old: ProfileItem, new: ProfileItem) = old == new
    }
}
