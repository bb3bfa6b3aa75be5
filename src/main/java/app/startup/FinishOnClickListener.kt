/*
 * Dialog listener that closes the activity on click; kind 0 and every other kind both just call
 * finish, so the value changes nothing.
 */
package app.startup

import android.content.DialogInterface
import com.box.app.MainActivity

// Simple dialog listener that calls activity.finish()
class FinishOnClickListener(
    val activity: MainActivity,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            else -> {
                activity.finish()
            }
        }
    }
}
