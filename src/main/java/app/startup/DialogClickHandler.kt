package app.startup

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.box.app.MainActivity
import com.box.app.ui.web.WebPanelActivity

// Generic dialog click handler; kind selects which dialog action runs
class DialogClickHandler : DialogInterface.OnClickListener {
    val kind: Int
    val owner: Any
    val payload: Any

    /**
     * The kind value fixes how owner and payload are cast in onClick; a mismatched pair throws
     * ClassCastException when clicked.
     */
    constructor(owner: Any, kind: Int, payload: Any) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val activity = owner as MainActivity
                val link = payload as String
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    // ignore
                } finally {
                    // The activity finishes even when no app can open the link, so the blocking
                    // startup dialog never leaves it half usable.
                    activity.finish()
                }
            }
            // Kinds 1 to 5 (logs, config manager, settings) come back with those screens.
            else -> {
                // Any kind outside 0 to 5 is a list dialog: which indexes the URL array, and an
                // empty entry is skipped.
                val urls = owner as Array<String>
                val activity = payload as WebPanelActivity
                val url = urls[which]
                if (url.length > 0) {
                    activity.loadUrl(url)
                }
            }
        }
    }
}
