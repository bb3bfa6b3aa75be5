/*
 * Comparator whose behaviour is chosen by kind: kind 0 wraps a given comparator over AppInfo and
 * breaks ties by lowercase name, while any other kind orders toggle-group buttons.
 */
package app.appList

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import java.util.Comparator

@Suppress("UNCHECKED_CAST") class AppSortComparator(private val kind: Int, private val source: Any) : Comparator<Any> {
	override fun compare(o: Any, o2: Any): Int {
		when (kind) {
			0 -> { // sort by the given comparator, then by name
				val self = source as Comparator<Any>
				var result = self.compare(o, o2)
				if (result != 0) return result
				return (o as AppInfo).name.lowercase().compareTo((o2 as AppInfo).name.lowercase())
			}
			else -> { // orders toggle group buttons: checked, pressed, then child index
				val a = o as MaterialButton
				val b = o2 as MaterialButton
				val sourceGroup = source as MaterialButtonToggleGroup

				// Boolean compareTo puts false before true, so unchecked buttons sort first; for
				// example, unchecked against checked gives a negative result.
				var result = a.isChecked.compareTo(b.isChecked)
				if (result != 0) return result

				result = a.isPressed.compareTo(b.isPressed);

				if (result != 0) return result
				else return sourceGroup.indexOfChild(a).compareTo(sourceGroup.indexOfChild(b))

			}
		}
	}
}
