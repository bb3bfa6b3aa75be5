package app.appList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.box.app.R
import com.box.app.databinding.ItemAppBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppsAdapter : RecyclerView.Adapter<AppViewHolder>() {

	// apps: list shown to user (result of applying query + filter + selected-sort)
	var apps: List<AppInfo> = emptyList()
	// filteredApps: the backing list that `filter` / `query` operate on (no selected-sorting applied)
	var filteredApps: List<AppInfo> = emptyList()
	var filter: ((AppInfo) -> Boolean)? = null
	var query: String? = null
	var onToggle: ((AppInfo, Int) -> Unit)? = null

	override fun getItemCount(): Int = apps.size



	override fun onBindViewHolder(holder: AppViewHolder, position: Int, payloads: MutableList<Any?>) {
		// A checkbox-only payload rebinds just the checkbox, avoiding a reload of the icon and
		// label.
		if (payloads.contains("PAYLOAD_CHECKBOX_CHANGED")) {
			// Only update checkbox
			val app = apps[position]
			holder.binding.checkBox.isChecked = app.isSelected
			return
		}
		// Fallback to full bind
		onBindViewHolder(holder, position)
	}


	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
		val v = LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false)
		return AppViewHolder(ItemAppBinding.bind(v))
	}

	override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
		val app = apps[position]
		val context: Context = holder.itemView.context
		val b = holder.binding

		b.title.text = app.name
		b.packageName.text = app.packageName
		b.checkBox.isChecked = app.isSelected

		// The userId is included so the same package under different users keeps separate cached
		// icons.
		val key = "${app.userId}:${app.packageName}"
// Use cached bitmap if available
		val cached = BitmapCache[key]
		if (cached != null) {
			b.icon.setImageBitmap(cached)
		} else {
// Set placeholder while loading async
			b.icon.setImageResource(R.drawable.ic_android_black_24dp)
// Cancel any previous coroutine
			holder.job?.cancel()

			holder.job = CoroutineScope(Dispatchers.IO).launch {
// Load icon in IO thread
				val bmp = IconRepository.loadIcon(context, app.packageName)
				if (bmp != null) {
					BitmapCache.put(key, bmp)

					withContext(Dispatchers.Main) {
						// Skip the update if the holder has been rebound to another app meanwhile
						// (a row that only moved keeps its app); the bitmap stays cached for later binds.
						if (apps.getOrNull(holder.bindingAdapterPosition)?.let { "${it.userId}:${it.packageName}" } == key) {
							holder.binding.icon.setImageBitmap(bmp)
						}
					}
				}
			}
		}

		val userId = app.userId
		// User 0 hides the label; any other user shows its id.
		if (userId != 0) {
			b.userId.visibility = View.VISIBLE
			b.userId.text = holder.itemView.context.getString(R.string.api_text, userId)
		} else {
			b.userId.visibility = View.GONE
		}
		holder.itemView.setOnClickListener(ClickHandler(this, 0, holder))
		// The long-click handler captures the app bound here, so it must be reset on every bind.
		holder.itemView.setOnLongClickListener(LongClickHandler(this, app, 0))
	}

	override fun onViewRecycled(holder: AppViewHolder) {
		// Stops an unfinished icon load from reaching a holder that is now reused.
		holder.job?.cancel()
	}

	/**
	 * Order is filter, then query, then sort; an empty query matches everything.
	 */
	fun applyFilter() {
		var baseList = filteredApps

		filter?.let { predicate ->
			baseList = baseList.filter(predicate)
		}

		query?.let { q ->
			val lowerQ = q.lowercase()
			baseList = baseList.filter {
				it.name.lowercase().contains(lowerQ) ||
						it.packageName.lowercase().contains(lowerQ)
			}
		}
		// compareBy on isSelected puts unselected apps before selected ones, ties broken by
		// lowercase name.
		val selectionComparator = AppSortComparator(0, compareBy<AppInfo> { it.isSelected })
		val finalList = baseList.sortedWith(selectionComparator)

		// The diff must use the old apps before it is replaced, or no changes would be dispatched.
		val diff = DiffUtil.calculateDiff(AppDiffCallback(apps, finalList))
		apps = finalList

		diff.dispatchUpdatesTo(this)
	}

	/** Shows [list] as it is (filtered and ordered by the view model), which is also the list select-all acts on. */
	fun submit(list: List<AppInfo>) {
		filteredApps = list
		val diff = DiffUtil.calculateDiff(AppDiffCallback(apps, list))
		apps = list
		diff.dispatchUpdatesTo(this)
	}

	/** Drops the toggle callback, which holds the screen, when the screen's view goes. */
	fun cleanup() {
		onToggle = null
	}
}

class AppViewHolder(val binding: ItemAppBinding) : RecyclerView.ViewHolder(binding.root) {
	var job: Job? = null
}
