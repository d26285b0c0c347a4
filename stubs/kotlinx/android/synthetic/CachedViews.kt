// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): the
// compiled form `_$_findCachedViewById(id)` that some files call, here an uncached findViewById.
package kotlinx.android.synthetic

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

fun Activity.`_$_findCachedViewById`(id: Int): View? = findViewById(id)

fun Fragment.`_$_findCachedViewById`(id: Int): View? = view?.findViewById(id)

fun View.`_$_findCachedViewById`(id: Int): View? = findViewById(id)
