/*
 * Loads app icons as bitmaps on the IO dispatcher, with a shared semaphore allowing at most four
 * loads at once. Any lookup or drawing failure yields null. Drawables that are not already bitmaps
 * are drawn onto a new bitmap of their intrinsic size.
 */
package app.appList

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.createBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

object IconRepository {
    private val loadSemaphore = Semaphore(4)
    suspend fun loadIcon(context: Context, pkg: String): Bitmap? = loadSemaphore.withPermit {
        withContext(Dispatchers.IO) {
            try {
                val pm = context.packageManager
                toBitmap(pm.getApplicationInfo(pkg, 0).loadIcon(pm))
            } catch (_: Exception) {
                null
            }
        }
    }

    fun toBitmap(d: Drawable): Bitmap {
        if (d is BitmapDrawable && d.bitmap != null) return d.bitmap
        // Drawables with no intrinsic size, such as plain color drawables, get a 128x128 bitmap.
        val bmp = createBitmap(
            if (d.intrinsicWidth > 0) d.intrinsicWidth else 128,
            if (d.intrinsicHeight > 0) d.intrinsicHeight else 128
        )
        val canvas = Canvas(bmp)
        d.setBounds(0, 0, canvas.width, canvas.height)
        d.draw(canvas)
        return bmp
    }
}
