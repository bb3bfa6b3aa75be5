package com.box.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric on the device stand-in and saves what the screen shows as a PNG:
 * `mvn test -Dtest=ScreenRun [-Dscreen.tab=nav_logs] [-Dscreen.file=target/screen.png]`.
 * Not part of the suite (surefire runs only *Test classes).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenRun {
    @Test fun show() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        System.getProperty("screen.tab")?.let {
            // The tab is looked up by its id name, such as nav_logs. Selecting it switches tabs as
            // a tap would.
            activity.binding.navView.selectedItemId = activity.resources.getIdentifier(it, "id", activity.packageName)
        }
        // 30 rounds of 100 ms give loading and drawing about 3 s to settle.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes
        // drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        File(System.getProperty("screen.file", "target/screen.png")).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
