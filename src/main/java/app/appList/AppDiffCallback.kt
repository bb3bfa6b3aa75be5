/*
 * Tells DiffUtil how two AppInfo lists line up: items match by AppInfo equality, and matched items
 * count as unchanged when their package name and user id agree.
 */
package app.appList

import androidx.recyclerview.widget.DiffUtil

 class AppDiffCallback(
    private val oldList: List<AppInfo>,
    private val newList: List<AppInfo>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = oldList[oldPos]
        val newItem = newList[newPos]
        return oldItem == newItem
    }

    /**
     * Label, system flag and selection are not compared here.
     */
    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = oldList[oldPos]
        val newItem = newList[newPos]
        return oldItem.packageName == newItem.packageName &&
                oldItem.userId == newItem.userId
    }
}
