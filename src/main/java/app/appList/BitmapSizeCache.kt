/*
 * An LRU bitmap cache: in mode 0 each entry weighs its size in KiB, otherwise every entry counts
 * as one.
 */
package app.appList

import android.graphics.Bitmap
import androidx.collection.LruCache

class BitmapSizeCache(maxSize: Int, private val mode: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap) = when (mode) {
        0 -> value.byteCount / 1024
        else -> super.sizeOf(key, value)
    }
}
