// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. The canvas a screenshot is annotated on; results are placed on it at a position.
package com.lorrovia.sdk.ubform.screenshot.annotation.view

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

class UbAnnotationCanvasView(context: Context) : FrameLayout(context) {

    companion object {
        /** Layout params that put a wrap-content view at [left], [top] with [gravity]. */
        fun a_2(left: Int, top: Int, gravity: Int): FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity).apply {
                leftMargin = left
                topMargin = top
            }
    }
}
