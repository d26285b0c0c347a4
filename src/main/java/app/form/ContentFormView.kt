/*
 * Declares how a form view shows an item with an image getter, sets paragraph text, places a
 * bitmap for a placeholder, and resets.
 */
package app.form

import android.graphics.Bitmap
import app.ui.UbImageGetter
import app.ui.UbImageGetter.PlaceholderDrawable
import callbacks.ActionCallbacks

interface ContentFormView : ActionCallbacks {


  fun showItem(item: String, imageGetter: UbImageGetter)


  fun setParagraphText(paragraph: String)


  fun setImage(placeholderDrawable: PlaceholderDrawable, bitmap: Bitmap)


  fun reset()
}
