// Stand-in for a library type under another name that the copied MultiTypeWrapper names (R8-merged library code): only the members it uses.
package app.drawable

import android.content.res.Resources
import app.engine.ViewState

/** A bitmap resource turned into a drawable resource with [resources]. */
class ResourceViewState(val resources: Resources, val source: ViewState) : ViewState(
    (source.value as? android.graphics.Bitmap)?.let { android.graphics.drawable.BitmapDrawable(resources, it) } ?: source.value,
)
