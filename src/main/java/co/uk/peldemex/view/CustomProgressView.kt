/*
 * Draws a row of filled dots and runs an endless animator while visible. The dot radius comes from
 * a dp value that defaults to 5, and the spacing is 3.6 times the radius. onMeasure sizes the view
 * to fit four dots. onDraw draws three dots at the x positions in dotXs, plus a first and a last
 * dot with their own radii. Nothing in this class writes dotXs or firstDotRadius. They are
 * internal, and the update listener added on visibility receives this view.
 */
package co.uk.peldemex.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat as a_2
import app.home.ui.TabAnimationListener
import uk.co.icectoc.customer.R
import app.util.DimensionUtils
import app.util.FlowUtils

class CustomProgressView : View {

    constructor(context: Context) : super(context) {
        // With the 5dp default, the spacing is 18dp between dot centres.
        val defaultDotRadius = DimensionUtils.dpToPx(5, context).toFloat()
        dotRadius = defaultDotRadius
        firstDotX = defaultDotRadius
        centerY = defaultDotRadius
        lastDotRadius = defaultDotRadius
        dotSpacing = defaultDotRadius * 3.6f
        // Property initialisers, including paint and the 0f defaults, run before this body. So
        // paint exists here, and these assignments are not overwritten.
        applyAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(attrs)
        // applyAttributes has already read the colour through its own TypedArray; this second one
        // is read for the radius only.
        val attributes = context.obtainStyledAttributes(attrs, FlowUtils.DOT_ATTRS)
        // The radius attribute is stored as a string; falls back to 5 when absent
        val attrDotRadius = DimensionUtils.dpToPx(attributes.getString(1)?.toInt() ?: 5, context).toFloat()
        dotRadius = attrDotRadius
        firstDotX = attrDotRadius
        centerY = attrDotRadius
        lastDotRadius = attrDotRadius
        dotSpacing = attrDotRadius * 3.6f
        // Recycled only after the radius is read, since the TypedArray cannot be used after
        // recycling.
        attributes.recycle()
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        paint.apply {
            isAntiAlias = false
            style = Paint.Style.FILL
            val attributes = context.obtainStyledAttributes(attrs, FlowUtils.DOT_ATTRS)
            // Falls back to R.color.white when the attribute at index 0 is unset, including when
            // attrs is null.
            val color = attributes.getResourceId(DEFAULT_STATE, R.color.white)
            attributes.recycle()
            setColor(a_2.getColor(context, color))
        }
    }

    internal var dotRadius = 0f
    internal var dotSpacing = 0f
    internal var firstDotX = 0f
    private var centerY = 0f
    internal var firstDotRadius = 0f
    internal var lastDotRadius = 0f

    private val paint = Paint()
    /**
     * Its size must equal dotCount - 1, because onDraw indexes it with 0 until dotCount - 1.
     */
    internal val dotXs = FloatArray(3)

    /**
     * Drives both the draw loop and the measured width.
     */
    internal val dotCount = 4

    companion object {
        private const val DEFAULT_STATE = 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until dotCount - 1) {
            canvas.drawCircle(dotXs.get(i), centerY, dotRadius, paint)
        }
        // Example: with radius 5dp and spacing 18dp, the first dot is centred at 5dp and the last
        // at 5 + 18 × 3 = 59dp.
        canvas.drawCircle(firstDotX, centerY, firstDotRadius, paint)
        canvas.drawCircle(firstDotX + (dotSpacing * (dotCount - 1)), centerY, lastDotRadius, paint);
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width is 2r + 3 × spacing, so 10 + 54 = 64dp for the default radius, and the height
        // is 10dp. Both are rounded up, and both replace whatever super.onMeasure chose.
        setMeasuredDimension(
            Math.ceil((2 * dotRadius + (dotSpacing * (dotCount - 1))
                    ).toDouble()).toFloat().toInt(), Math.ceil((dotRadius * 2).toDouble()).toFloat()
                .toInt()
        )
    }


    private val animationDuration = 500L

    /**
     * Runs from 0 to 1 over animationDuration, then restarts.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    // The animation is configured and started each time the view becomes visible
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Called when this view or an ancestor changes visibility; INVISIBLE and GONE both cancel
        // the animator.
        when (visibility) {
            View.VISIBLE -> animator.apply {
                addUpdateListener(TabAnimationListener(this@CustomProgressView, 2))
                interpolator = AccelerateDecelerateInterpolator()
                duration = animationDuration
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                start()
            }
            else -> animator?.cancel()
        }
    }

    /**
     * Takes a colour resource id, not a colour int. The new colour shows on the next draw.
     */
    fun setColor(colorResource: Int) {
        paint.apply {
            color = a_2.getColor(context, colorResource)
        }
    }
}
