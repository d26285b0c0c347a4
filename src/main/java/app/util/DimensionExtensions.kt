package app.util

import android.content.Context

/** This many density-independent pixels, in pixels. */
fun Int.dpToPx(context: Context): Int = dpToPx(this, context)

/** This many density-independent pixels, in pixels. */
fun Int.toPixels(context: Context): Int = DimensionUtils.toPixels(this, context)
