/*
 * Stateless helpers for journey cards. Binders fill a card's time, date and delay-bubble views,
 * setting text, visibility, colors, drawables and accessibility descriptions, and they look up
 * each child view by id on every call. Alongside them sit small geometry and pointer utilities
 * that read packed Long values, and some shared constants. bindDelayBubble first writes default
 * bubble styling and then lets the delay status override it, handing status 5 to
 * bindCancelledBubble. The class also serves as a failure listener and a value supplier through
 * its two overrides.
 */
package app.util

import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.text.style.ConstantState
import androidx.compose.ui.graphics.colorspace.WhitePoint
import com.google.android.gms.internal.measurement.zzaio as zzoj
import com.google.android.gms.tasks.OnFailureListener
import com.google.mlkit.vision.common.internal.MobileVisionBase
import geometry.CornerRadii
import geometry.CornerRadiusFactory
import geometry.PackedOffset
import geometry.PackedSize
import geometry.RoundedRect
import input.PointerChange
import java.util.regex.Pattern
import support.ValueSupplier
import uk.co.icectoc.customer.R
import unit.SizeUtils

/**
 * Has no instance fields, so every instance behaves the same; all real work lives in the
 * companion's static helpers.
 */
class JourneyCardBinder : ValueSupplier, OnFailureListener {

    /**
     * Called when a task fails; it passes a tag, a message and the exception to
     * MobileVisionBase.e.a and does not rethrow.
     */
    override fun onFailure(e: Exception) {
        MobileVisionBase.e.a("MobileVisionBase", "Error preloading model resource", e)
    }

    /**
     * Each call returns whatever zzoj.zzq() produces.
     */
    override fun get(): Any {
        val items = FlagRegistry.flags
        return zzoj.zzq()
    }

    companion object {
        /**
         * INSTANCE and SHARED are two distinct objects of the same stateless class, so code
         * holding either gets identical behavior.
         */
        @JvmField
        val INSTANCE = JourneyCardBinder()

        @JvmField
        val SHARED = JourneyCardBinder()

        /**
         * Order matters: a styled-attribute lookup made with this array returns values at these
         * positions, so reordering or inserting entries shifts every index that reads from it.
         */
        @JvmField
        val cardViewAttrs = intArrayOf(
            android.R.attr.minWidth, android.R.attr.minHeight, com.dorsalin.sdk.R.attr.cardBackgroundColor,
            com.dorsalin.sdk.R.attr.cardCornerRadius, com.dorsalin.sdk.R.attr.cardElevation,
            com.dorsalin.sdk.R.attr.cardMaxElevation, com.dorsalin.sdk.R.attr.cardPreventCornerOverlap,
            com.dorsalin.sdk.R.attr.cardUseCompatPadding, com.dorsalin.sdk.R.attr.contentPadding,
            com.dorsalin.sdk.R.attr.contentPaddingBottom, com.dorsalin.sdk.R.attr.contentPaddingLeft,
            com.dorsalin.sdk.R.attr.contentPaddingRight, com.dorsalin.sdk.R.attr.contentPaddingTop
        )

        // Chromaticities of standard illuminants.
        @JvmField
        val whitePointC = WhitePoint(0.31006f, 0.31616f)
        @JvmField
        val whitePointD50 = WhitePoint(0.34567f, 0.3585f)
        @JvmField
        val whitePointD60 = WhitePoint(0.32168f, 0.33767f)
        @JvmField
        val whitePointD65 = WhitePoint(0.31271f, 0.32902f)
        @JvmField
        val whitePointD50Xyz = floatArrayOf(0.964212f, 1.0f, 0.825188f)

        @JvmField
        val disabledState = ConstantState(false)

        /**
         * Unpacks the x and y radius from rounding and applies the same corner radius to all four
         * corners.
         */
        @JvmStatic
        fun createRoundRect(left: Float, top: Float, right: Float, bottom: Float, rounding: Long): RoundedRect {
            val radius = CornerRadiusFactory.create(CornerRadii.getX(rounding), CornerRadii.getY(rounding))
            return RoundedRect(left, top, right, bottom, radius, radius, radius, radius)
        }

        /**
         * True only on the event where the pointer goes from released to pressed; a pointer that
         * stays pressed gives false.
         */
        @JvmStatic
        fun PointerChange.changedToDown(): Boolean {
            return !this.previousPressed && this.pressed
        }

        /**
         * The mirror of changedToDown: true only when a pressed pointer is released in this
         * change.
         */
        @JvmStatic
        fun PointerChange.changedToUp(): Boolean {
            return this.previousPressed && !this.pressed
        }

        /**
         * Turns compact unit letters into words for spoken text. For " 1h 5m ", the minute step
         * gives " 1h 5 minutes ", the hour step gives " 1 hours  5 minutes ", and the singular fix
         * yields " 1 hour  5 minutes ".
         */
        @JvmStatic
        fun String.expandTimeUnits(): String {
            // The lookarounds need a non-letter on both sides, so "m" inside a word stays
            // untouched, and so does a unit letter at the very start or end of the string.
            val minutePattern: Pattern = Pattern.compile("(?<=[^A-Za-z])m(?=[^A-Za-z])")
            val hourPattern: Pattern = Pattern.compile("(?<=[^A-Za-z])h(?=[^A-Za-z])")

            // Each bullet becomes a space and comma, which adds a pause between parts when the
            // text is read aloud.
            var expanded: String = this.replace("•", " ,")
            expanded = minutePattern.matcher(expanded).replaceAll(" minutes")
            expanded = hourPattern.matcher(expanded).replaceAll(" hours ")
            // The leading space keeps " 11 minutes" from matching, because the space must come
            // directly before the single 1.
            expanded = expanded.replace(" 1 minutes", " 1 minute")
            expanded = expanded.replace(" 1 hours", " 1 hour")

            return expanded
        }

        /**
         * The upper 32 bits of size, taken as an integer, bound x, and SizeUtils.getHeight bounds
         * y. The edges count as inside, so only positions strictly beyond them are out of bounds.
         */
        @JvmStatic
        fun PointerChange.isOutOfBounds(size: Long): Boolean {
            val position = this.position
            val x = PackedOffset.getX(position)
            val y = PackedOffset.getY(position)
            val height = SizeUtils.getHeight(size)
            // Example: with width 100 and height 50, a position of (100, 50) is inside, while
            // (100.5, 20) or (-1, 0) is outside.
            return x < 0.0f || x > (size shr 32).toInt() || y < 0.0f || y > height
        }

        /**
         * Widens the hit area by the padding's width on the left and right and by its height on
         * the top and bottom. Example: size 100x50 with padding 10x10 accepts x from -10 to 110
         * and y from -10 to 60.
         */
        @JvmStatic
        fun PointerChange.isOutOfBounds(size: Long, extendedTouchPadding: Long): Boolean {
            // Only pointers of type 1 take the extended padding into account.
            if (this.type != 1) {
                return isOutOfBounds(size)
            }
            val position = this.position
            val x = PackedOffset.getX(position)
            val y = PackedOffset.getY(position)
            val minX = -PackedSize.getWidth(extendedTouchPadding)
            val maxX = PackedSize.getWidth(extendedTouchPadding) + (size shr 32).toInt()
            val minY = -PackedSize.getHeight(extendedTouchPadding)
            val height = SizeUtils.getHeight(size).toFloat()
            val maxY = PackedSize.getHeight(extendedTouchPadding) + height
            return x < minX || x > maxX || y < minY || y > maxY
        }

        /**
         * Returns true only when all eight radius components (x and y for each of the four
         * corners) equal the top-left x radius; it stops at the first mismatch.
         */
        @JvmStatic
        fun RoundedRect.hasUniformCorners(): Boolean {
            val topLeft = this.topLeftRadius
            val radius = CornerRadii.getX(topLeft)
            if (radius != CornerRadii.getY(topLeft)) {
                return false
            }
            val topRight = this.topRightRadius
            if (radius != CornerRadii.getX(topRight) || radius != CornerRadii.getY(topRight)) {
                return false
            }
            val bottomRight = this.bottomRightRadius
            if (radius != CornerRadii.getX(bottomRight) || radius != CornerRadii.getY(bottomRight)) {
                return false
            }
            val bottomLeft = this.bottomLeftRadius
            return radius == CornerRadii.getX(bottomLeft) && radius == CornerRadii.getY(bottomLeft)
        }

        /**
         * Returns the movement since the previous event as a packed offset. A consumed change
         * reports zero movement unless ignoreConsumed is true, in which case the raw delta is
         * kept.
         */
        @JvmStatic
        fun positionDelta(change: PointerChange, ignoreConsumed: Boolean): Long {
            val previous = change.previousPosition
            var delta = PackedOffset.minus(change.position, previous)
            if (!ignoreConsumed && change.isConsumed()) {
                delta = PackedOffset.ZERO
            }
            return delta
        }

        /**
         * Binds the current time and any superseded time, with spoken descriptions. For status 1,
         * time "10:05" and expiredTime "09:58" give "Will depart at 10:05" and "Will no longer
         * depart at 09:58". Status 3 replaces these with "Arrived at 10:05" and "Originally
         * scheduled to arrive at 09:58".
         */
        @JvmStatic
        fun bindJourneyTimes(itemView: View, time: String?, expiredTime: String?, arrivalStatus: Int) {
            // Both views are hidden first, so a null argument leaves its view hidden instead of
            // showing whatever it held before.
            itemView.findViewById<TextView>(R.id.journeyTimeExpired).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.journeyTime).visibility = View.GONE
            // Only status 1 reads as departing; every other value, including unknown ones, reads
            // as arriving.
            val timeSentence = when (arrivalStatus) {
                1 ->
                    "depart"
                2,3 ->
                    "arrive"
                else ->
                    "arrive"
            }

            if (time != null) {
                itemView.findViewById<TextView>(R.id.journeyTime).setText(time)
                itemView.findViewById<TextView>(R.id.journeyTime).visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.journeyTime).contentDescription = "Will $timeSentence at $time"
            }

            if (expiredTime != null) {
                itemView.findViewById<TextView>(R.id.journeyTimeExpired).setText(expiredTime)
                itemView.findViewById<TextView>(R.id.journeyTimeExpired).visibility = View.VISIBLE
                // The strike-through flag is OR-ed into the existing flags, so other paint flags
                // on the view are kept.
                itemView.findViewById<TextView>(R.id.journeyTimeExpired).paintFlags = itemView.findViewById<TextView>(R.id.journeyTimeExpired).paintFlags or STRIKE_THRU_TEXT_FLAG
                itemView.findViewById<TextView>(R.id.journeyTimeExpired).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.journeyTimeExpired).contentDescription = "Will no longer $timeSentence at ${expiredTime}"
            }

            // This runs after the general descriptions so that, for an arrived journey, these
            // wordings overwrite them.
            if (arrivalStatus == 3) {
                if (expiredTime != null) {
                    itemView.findViewById<TextView>(R.id.journeyTimeExpired).contentDescription = "Originally scheduled to arrive at ${expiredTime}"
                }
                if (time != null) {
                    itemView.findViewById<TextView>(R.id.journeyTime).contentDescription = "Arrived at ${time}"
                }
            }
        }

        /**
         * Only statuses 2 and 3 change the date view; any other value leaves its text and
         * description as they were.
         */
        @JvmStatic
        fun bindArrivalStatus(itemView: View, arrivalStatus: Int) {
            when (arrivalStatus) {
                2 -> {
                    itemView.findViewById<TextView>(R.id.journeyCardDate).setText(itemView.context.getString(R.string.live_journey_arrives))
                    // Clearing the description lets accessibility services read the new text
                    // itself.
                    itemView.findViewById<TextView>(R.id.journeyCardDate).contentDescription = null
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.journeyCardDate).setText(itemView.context.getString(R.string.live_journey_arrived))
                    itemView.findViewById<TextView>(R.id.journeyCardDate).contentDescription = null
                }
            }
        }

        /**
         * Shows the bubble in its cancelled style with white text. It also serves as status 5 in
         * bindDelayBubble, where it overwrites the text and colors set earlier in that call.
         */
        @JvmStatic
        fun bindCancelledBubble(itemView: View) {
            itemView.findViewById<TextView>(R.id.delaySeverityBubble).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.delaySeverityBubble).background = ContextCompat.getDrawable(itemView.context, R.drawable.cancelled_bubble)
            itemView.findViewById<TextView>(R.id.delaySeverityBubble).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            itemView.findViewById<TextView>(R.id.delaySeverityBubble).setText(itemView.context.getString(R.string.cancelled_bubble_text))
            itemView.findViewById<TextView>(R.id.delaySeverityBubble).contentDescription = itemView.context.getString(R.string.journey_summary_cancelled_journey)
        }

        // delayStatus: 1 on time, 2 minor delay, 3 and 4 major delay, 5 cancelled.
        @JvmStatic
        fun bindDelayBubble(itemView: View, delayStatus: Int, delay: String?, severity: String?) {

            // With no delay value, the bubble shows generic delayed text, and its content
            // description is left as it was.
            if (delay == null) {
                itemView.findViewById<TextView>(R.id.delaySeverityBubble).setText(itemView.context.getString(R.string.delayed_bubble_text))
            } else {
                itemView.findViewById<TextView>(R.id.delaySeverityBubble).setText(
                    itemView.context.getString(
                        R.string.delay_bubble_text,
                        delay
                    )
                )
                // Example: delay "+1h" becomes "Delayed 1 hours " and then "Delayed 1 hour ",
                // while "+5m" becomes "Delayed 5 minutes".
                itemView.findViewById<TextView>(R.id.delaySeverityBubble).contentDescription = "Delayed ${delay.replace("+","").replace("m"," minutes").replace("h"," hours ")}".replace(" 1 minutes", " 1 minute").replace(" 1 hours", " 1 hour")
            }

            // These defaults (no background, visible, dune text) stay in place for any status
            // outside 1 to 5; the branches below override them.
            itemView.findViewById<TextView>(R.id.delaySeverityBubble).background = null
            itemView.findViewById<TextView>(R.id.delaySeverityBubble).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.delaySeverityBubble).setTextColor(ContextCompat.getColor(itemView.context, R.color.dune))



            // Statuses 2 to 4 change only the background, so the text set above stays in place.
            when (delayStatus) {
                2 -> {
                    itemView.findViewById<TextView>(R.id.delaySeverityBubble).background = ContextCompat.getDrawable(itemView.context, R.drawable.minor_delay_bubble)
                }

                3, 4 -> {
                    itemView.findViewById<TextView>(R.id.delaySeverityBubble).background = ContextCompat.getDrawable(itemView.context, R.drawable.major_delay_bubble)
                }

                5 -> {
                    bindCancelledBubble(itemView)
                }

                // An on-time journey with a severity value hides the bubble entirely; without one,
                // the bubble shows the on-time text in green with no background.
                1 -> {
                    if (severity != null) {
                        itemView.findViewById<TextView>(R.id.delaySeverityBubble).visibility = View.GONE
                    } else {
                        itemView.findViewById<TextView>(R.id.delaySeverityBubble).background = null
                        itemView.findViewById<TextView>(R.id.delaySeverityBubble).setTextColor(ContextCompat.getColor(itemView.context, R.color.forestGreen))
                        itemView.findViewById<TextView>(R.id.delaySeverityBubble).setText(itemView.context.getString(R.string.on_time_bubble_text))
                    }
                }
            }
        }
    }
}
