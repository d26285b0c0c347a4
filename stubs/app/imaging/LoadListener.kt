// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its image-loaded listener; only the members its code in the tree calls.
package app.imaging

fun interface LoadListener {
    fun onBitmapLoaded(result: Any?)
}
