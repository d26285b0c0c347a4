package co.uk.peldemex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import org.robolectric.Shadows.shadowOf

/** Draws what the activity's window shows into target/screens/<name>.png, for a person to look at. */
fun Activity.screenshot(name: String): File = window.decorView.screenshot(name)

/** Draws [view] (e.g. a dialog's window, `dialog.window.decorView`) into target/screens/<name>.png. */
fun android.view.View.screenshot(name: String): File {
    shadowOf(Looper.getMainLooper()).idle()
    val view = this
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target/screens/$name.png")
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Draws what the dialog's window (a sheet or modal over its screen) shows into target/screens/<name>.png. */
fun android.app.Dialog.screenshot(name: String): File = window!!.decorView.screenshot(name)
