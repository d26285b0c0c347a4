/*
 * A transport and frame writer whose overrides take every frame, stream and callback and drop it,
 * while reporting that it is never ready. Two methods reach outside the instance: one adds a tag
 * to the given metadata, and the other reads FlagRegistry.flags before returning the result of a
 * library call. The instance holds no fields, so its methods can be called in any order, any
 * number of times, from any caller. The companion holds values created once when the class loads:
 * five buffer pools, two shared instances, Android styleable attribute-ID arrays and two state
 * markers. It also has helpers that replace null, copy between byte channels and filter seats.
 */
package app.util

import app.model.codec.CompanionSeatComparator
import app.model.codec.CoachIdComparator
import app.model.codec.SeatNumberComparator
import app.model.codec.WheelchairSpaceComparator
import core.model.shared.ReservedSeat
import com.google.android.gms.internal.measurement.zzaio as zzoj
import io.ktor.utils.io.ByteChannelSequentialBase
import java.io.InputStream
import pool.BufferPool
import state.StateMarker
import protocol.DataFrame
import protocol.Frame
import protocol.Headers
import protocol.Settings
import transport.FrameWriter
import transport.PriorityFrame
import diagnostics.Metadata
import app.flow.z0_2

/**
 * Accepts every frame, callback and write and does nothing with it. The only exceptions are
 * appendMetadata, which tags the metadata, and zza, which reads its flag value.
 */
class NoopTransport : ContextProvider, FrameWriter {
    /**
     * The getter returns a constant, so any caller that waits on this flag before writing will
     * never see it turn true.
     */
    override val isReady: Boolean
        get() = false

    /**
     * The stream is neither read nor closed here, so the caller still owns it and must close it.
     */
    override fun writeStream(stream: InputStream) {}

    override fun onReady() {}

    /**
     * The headers are not stored, so a later data frame cannot be matched against them.
     */
    override fun handleHeaders(headers: Headers) {}

    override fun onDataFrame(data: DataFrame) {}

    override fun onPriority(priority: PriorityFrame) {}

    /**
     * The error code is dropped, so a stream reset has no effect here.
     */
    override fun onRstStream(errorCode: Int) {}

    override fun onSettingsFrame(settings: Settings) {}

    /**
     * Neither a ping nor its ack is answered, whatever the ack flag says.
     */
    override fun onPingFrame(ack: Boolean) {}

    /**
     * A go-away frame does not change isReady or stop later calls; every later call is still
     * accepted and dropped.
     */
    override fun onGoAway(errorCode: Int) {}

    override fun onWindowUpdate(windowSizeIncrement: Int) {}

    /**
     * The text is not logged or kept anywhere.
     */
    override fun onErrorText(text: String) {}

    /**
     * Nothing is buffered, so there is never anything to flush.
     */
    override fun flush() {}

    /**
     * Completion changes nothing, so calls that come after it are handled the same as before.
     */
    override fun onComplete() {}

    /**
     * Nothing is cached, so every call repeats both steps below.
     */
    override fun zza(): Any {
            // loads the flag list before the value is read
            val flags = FlagRegistry.flags
            return zzoj.zzt()
        }

    /**
     * Generic frames are dropped like the typed callbacks above, and no reference to the frame is
     * kept.
     */
    override fun onFrame(frame: Frame) {}

    override fun appendMetadata(metadata: Metadata) {
        // This is the only override that changes its argument. Every call adds the tag once more,
        // and nothing here checks whether the tag is already present.
        metadata.parts.add("noop")
    }

    /**
     * The companion's properties are set up once, in declaration order, when the class is first
     * loaded, and are then shared by every caller.
     */
    companion object {

        /**
         * The five pools are built with the same argument but are separate objects, so buffers
         * taken from one pool are not shared with another.
         */
        val smallBufferPool: BufferPool = BufferPool(13)

        val mediumBufferPool: BufferPool = BufferPool(13)

        val largeBufferPool: BufferPool = BufferPool(13)

        val tinyBufferPool: BufferPool = BufferPool(13)

        val hugeBufferPool: BufferPool = BufferPool(13)

        /**
         * INSTANCE and EMPTY are two different objects. Since the class has no state they behave
         * the same, but INSTANCE === EMPTY is false, so identity checks must name the one they
         * expect.
         */
        val INSTANCE = NoopTransport()

        val EMPTY: NoopTransport = NoopTransport()

        /**
         * Each of these arrays mixes framework attribute IDs with IDs from app-level R classes. If
         * an array is passed to obtainStyledAttributes, the values in the returned TypedArray are
         * read by their position in the array, so adding, removing or reordering an entry moves
         * every index after it.
         */
        val appBarLayoutAttrs = intArrayOf(android.R.attr.background, android.R.attr.touchscreenBlocksFocus, android.R.attr.keyboardNavigationCluster, com.dorsalin.sdk.R.attr.elevation, com.dorsalin.sdk.R.attr.expanded, com.dorsalin.sdk.R.attr.liftOnScroll, com.dorsalin.sdk.R.attr.liftOnScrollTargetViewId, com.dorsalin.sdk.R.attr.statusBarForeground)

        /**
         * Its first entry comes from a different R class than the two after it, so changes to
         * either resource set can affect this array.
         */
        val appBarLayoutParamsAttrs = intArrayOf(uk.co.icectoc.customer.R.attr.layout_scrollEffect, com.dorsalin.sdk.R.attr.layout_scrollFlags, com.dorsalin.sdk.R.attr.layout_scrollInterpolator)

        /**
         * Twelve IDs from two R classes are mixed in one order, so index-based reads must follow
         * this exact sequence.
         */
        val badgeAttrs = intArrayOf(com.dorsalin.sdk.R.attr.backgroundColor, com.dorsalin.sdk.R.attr.badgeGravity, uk.co.icectoc.customer.R.attr.badgeRadius, com.dorsalin.sdk.R.attr.badgeTextColor, uk.co.icectoc.customer.R.attr.badgeWidePadding, uk.co.icectoc.customer.R.attr.badgeWithTextRadius, com.dorsalin.sdk.R.attr.horizontalOffset, uk.co.icectoc.customer.R.attr.horizontalOffsetWithText, com.dorsalin.sdk.R.attr.maxCharacterCount, com.dorsalin.sdk.R.attr.number, com.dorsalin.sdk.R.attr.verticalOffset, uk.co.icectoc.customer.R.attr.verticalOffsetWithText)

        /**
         * The first three entries are framework attributes and the rest come from app R classes,
         * so framework values sit at indices 0 to 2.
         */
        val bottomSheetBehaviorAttrs = intArrayOf(android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation, com.dorsalin.sdk.R.attr.backgroundTint, com.dorsalin.sdk.R.attr.behavior_draggable, com.dorsalin.sdk.R.attr.behavior_expandedOffset, com.dorsalin.sdk.R.attr.behavior_fitToContents, com.dorsalin.sdk.R.attr.behavior_halfExpandedRatio, com.dorsalin.sdk.R.attr.behavior_hideable, com.dorsalin.sdk.R.attr.behavior_peekHeight, com.dorsalin.sdk.R.attr.behavior_saveFlags, com.dorsalin.sdk.R.attr.behavior_skipCollapsed, com.dorsalin.sdk.R.attr.gestureInsetBottomIgnored, uk.co.icectoc.customer.R.attr.marginLeftSystemWindowInsets, uk.co.icectoc.customer.R.attr.marginRightSystemWindowInsets, uk.co.icectoc.customer.R.attr.marginTopSystemWindowInsets, com.dorsalin.sdk.R.attr.paddingBottomSystemWindowInsets, com.dorsalin.sdk.R.attr.paddingLeftSystemWindowInsets, com.dorsalin.sdk.R.attr.paddingRightSystemWindowInsets, uk.co.icectoc.customer.R.attr.paddingTopSystemWindowInsets, com.dorsalin.sdk.R.attr.shapeAppearance, com.dorsalin.sdk.R.attr.shapeAppearanceOverlay)

        val chipAttrs = intArrayOf(android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor, android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable, com.dorsalin.sdk.R.attr.checkedIcon, com.dorsalin.sdk.R.attr.checkedIconEnabled, com.dorsalin.sdk.R.attr.checkedIconTint, com.dorsalin.sdk.R.attr.checkedIconVisible, com.dorsalin.sdk.R.attr.chipBackgroundColor, com.dorsalin.sdk.R.attr.chipCornerRadius, com.dorsalin.sdk.R.attr.chipEndPadding, com.dorsalin.sdk.R.attr.chipIcon, com.dorsalin.sdk.R.attr.chipIconEnabled, com.dorsalin.sdk.R.attr.chipIconSize, com.dorsalin.sdk.R.attr.chipIconTint, com.dorsalin.sdk.R.attr.chipIconVisible, com.dorsalin.sdk.R.attr.chipMinHeight, com.dorsalin.sdk.R.attr.chipMinTouchTargetSize, com.dorsalin.sdk.R.attr.chipStartPadding, com.dorsalin.sdk.R.attr.chipStrokeColor, com.dorsalin.sdk.R.attr.chipStrokeWidth, com.dorsalin.sdk.R.attr.chipSurfaceColor, com.dorsalin.sdk.R.attr.closeIcon, com.dorsalin.sdk.R.attr.closeIconEnabled, com.dorsalin.sdk.R.attr.closeIconEndPadding, com.dorsalin.sdk.R.attr.closeIconSize, com.dorsalin.sdk.R.attr.closeIconStartPadding, com.dorsalin.sdk.R.attr.closeIconTint, com.dorsalin.sdk.R.attr.closeIconVisible, com.dorsalin.sdk.R.attr.ensureMinTouchTargetSize, com.dorsalin.sdk.R.attr.hideMotionSpec, com.dorsalin.sdk.R.attr.iconEndPadding, com.dorsalin.sdk.R.attr.iconStartPadding, com.dorsalin.sdk.R.attr.rippleColor, com.dorsalin.sdk.R.attr.shapeAppearance, com.dorsalin.sdk.R.attr.shapeAppearanceOverlay, com.dorsalin.sdk.R.attr.showMotionSpec, com.dorsalin.sdk.R.attr.textEndPadding, com.dorsalin.sdk.R.attr.textStartPadding)

        val chipGroupAttrs = intArrayOf(com.dorsalin.sdk.R.attr.checkedChip, com.dorsalin.sdk.R.attr.chipSpacing, com.dorsalin.sdk.R.attr.chipSpacingHorizontal, com.dorsalin.sdk.R.attr.chipSpacingVertical, com.dorsalin.sdk.R.attr.selectionRequired, com.dorsalin.sdk.R.attr.singleLine, com.dorsalin.sdk.R.attr.singleSelection)

        /**
         * Both entries come from the same app R class.
         */
        val clockFaceAttrs = intArrayOf(uk.co.icectoc.customer.R.attr.clockFaceBackgroundColor, uk.co.icectoc.customer.R.attr.clockNumberTextColor)

        val clockHandAttrs = intArrayOf(uk.co.icectoc.customer.R.attr.clockHandColor, uk.co.icectoc.customer.R.attr.materialCircleRadius, uk.co.icectoc.customer.R.attr.selectorSize)

        val extendedFloatingActionButtonAttrs = intArrayOf(com.dorsalin.sdk.R.attr.behavior_autoHide, com.dorsalin.sdk.R.attr.behavior_autoShrink)

        /**
         * This one-entry array repeats the first ID of extendedFloatingActionButtonAttrs, so that
         * attribute sits at index 0 in both arrays.
         */
        val hideableFabBehaviorAttrs = intArrayOf(com.dorsalin.sdk.R.attr.behavior_autoHide)

        val flowLayoutAttrs = intArrayOf(com.dorsalin.sdk.R.attr.itemSpacing, com.dorsalin.sdk.R.attr.lineSpacing)

        val foregroundAttrs = intArrayOf(android.R.attr.foreground, android.R.attr.foregroundGravity, com.dorsalin.sdk.R.attr.foregroundInsidePadding)

        val materialAutoCompleteAttrs = intArrayOf(android.R.attr.inputType, uk.co.icectoc.customer.R.attr.simpleItemLayout, uk.co.icectoc.customer.R.attr.simpleItems)

        val materialButtonAttrs = intArrayOf(android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable, com.dorsalin.sdk.R.attr.backgroundTint, com.dorsalin.sdk.R.attr.backgroundTintMode, com.dorsalin.sdk.R.attr.cornerRadius, com.dorsalin.sdk.R.attr.elevation, com.dorsalin.sdk.R.attr.icon, com.dorsalin.sdk.R.attr.iconGravity, com.dorsalin.sdk.R.attr.iconPadding, com.dorsalin.sdk.R.attr.iconSize, com.dorsalin.sdk.R.attr.iconTint, com.dorsalin.sdk.R.attr.iconTintMode, com.dorsalin.sdk.R.attr.rippleColor, com.dorsalin.sdk.R.attr.shapeAppearance, com.dorsalin.sdk.R.attr.shapeAppearanceOverlay, com.dorsalin.sdk.R.attr.strokeColor, com.dorsalin.sdk.R.attr.strokeWidth)

        val materialButtonToggleGroupAttrs = intArrayOf(com.dorsalin.sdk.R.attr.checkedButton, com.dorsalin.sdk.R.attr.selectionRequired, com.dorsalin.sdk.R.attr.singleSelection)

        val materialCalendarAttrs = intArrayOf(android.R.attr.windowFullscreen, com.dorsalin.sdk.R.attr.dayInvalidStyle, com.dorsalin.sdk.R.attr.daySelectedStyle, com.dorsalin.sdk.R.attr.dayStyle, com.dorsalin.sdk.R.attr.dayTodayStyle, uk.co.icectoc.customer.R.attr.nestedScrollable, com.dorsalin.sdk.R.attr.rangeFillColor, com.dorsalin.sdk.R.attr.yearSelectedStyle, com.dorsalin.sdk.R.attr.yearStyle, com.dorsalin.sdk.R.attr.yearTodayStyle)

        val navigationViewAttrs = intArrayOf(android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, com.dorsalin.sdk.R.attr.itemFillColor, com.dorsalin.sdk.R.attr.itemShapeAppearance, com.dorsalin.sdk.R.attr.itemShapeAppearanceOverlay, com.dorsalin.sdk.R.attr.itemStrokeColor, com.dorsalin.sdk.R.attr.itemStrokeWidth, com.dorsalin.sdk.R.attr.itemTextColor)

        val materialCheckBoxAttrs = intArrayOf(com.dorsalin.sdk.R.attr.buttonTint, uk.co.icectoc.customer.R.attr.centerIfNoTextEnabled, com.dorsalin.sdk.R.attr.useMaterialThemeColors)

        val materialDividerAttrs = intArrayOf(uk.co.icectoc.customer.R.attr.dividerColor, uk.co.icectoc.customer.R.attr.dividerInsetEnd, uk.co.icectoc.customer.R.attr.dividerInsetStart, uk.co.icectoc.customer.R.attr.dividerThickness, uk.co.icectoc.customer.R.attr.lastItemDecorated)

        val materialRadioButtonAttrs = intArrayOf(com.dorsalin.sdk.R.attr.buttonTint, com.dorsalin.sdk.R.attr.useMaterialThemeColors)

        val shapeAppearanceAttrs = intArrayOf(com.dorsalin.sdk.R.attr.shapeAppearance, com.dorsalin.sdk.R.attr.shapeAppearanceOverlay)

        /**
         * Both lineHeight entries are kept because the framework ID and the app ID are different
         * attributes, so the framework value sits at index 1 and the app value at index 2.
         */
        val lineHeightTextAttrs = intArrayOf(android.R.attr.letterSpacing, android.R.attr.lineHeight, com.dorsalin.sdk.R.attr.lineHeight)

        /**
         * This matches lineHeightTextAttrs except for the first entry, so the two line-height
         * values sit at the same indices, 1 and 2, in both arrays.
         */
        val textAppearanceLineHeightAttrs = intArrayOf(android.R.attr.textAppearance, android.R.attr.lineHeight, com.dorsalin.sdk.R.attr.lineHeight)

        val materialToolbarAttrs = intArrayOf(uk.co.icectoc.customer.R.attr.logoAdjustViewBounds, uk.co.icectoc.customer.R.attr.logoScaleType, uk.co.icectoc.customer.R.attr.navigationIconTint, uk.co.icectoc.customer.R.attr.subtitleCentered, uk.co.icectoc.customer.R.attr.titleCentered)

        val materialCircleAttrs = intArrayOf(uk.co.icectoc.customer.R.attr.materialCircleRadius)

        val overlapAttrs = intArrayOf(com.dorsalin.sdk.R.attr.behavior_overlapTop)

        val shapeCornerAttrs = intArrayOf(com.dorsalin.sdk.R.attr.cornerFamily, com.dorsalin.sdk.R.attr.cornerFamilyBottomLeft, com.dorsalin.sdk.R.attr.cornerFamilyBottomRight, com.dorsalin.sdk.R.attr.cornerFamilyTopLeft, com.dorsalin.sdk.R.attr.cornerFamilyTopRight, com.dorsalin.sdk.R.attr.cornerSize, com.dorsalin.sdk.R.attr.cornerSizeBottomLeft, com.dorsalin.sdk.R.attr.cornerSizeBottomRight, com.dorsalin.sdk.R.attr.cornerSizeTopLeft, com.dorsalin.sdk.R.attr.cornerSizeTopRight)

        val snackbarAttrs = intArrayOf(android.R.attr.maxWidth, com.dorsalin.sdk.R.attr.actionTextColorAlpha, com.dorsalin.sdk.R.attr.animationMode, com.dorsalin.sdk.R.attr.backgroundOverlayColorAlpha, com.dorsalin.sdk.R.attr.backgroundTint, com.dorsalin.sdk.R.attr.backgroundTintMode, com.dorsalin.sdk.R.attr.elevation, com.dorsalin.sdk.R.attr.maxActionInlineWidth)

        val tabItemAttrs = intArrayOf(android.R.attr.icon, android.R.attr.layout, android.R.attr.text)

        val tabLayoutAttrs = intArrayOf(com.dorsalin.sdk.R.attr.tabBackground, com.dorsalin.sdk.R.attr.tabContentStart, com.dorsalin.sdk.R.attr.tabGravity, com.dorsalin.sdk.R.attr.tabIconTint, com.dorsalin.sdk.R.attr.tabIconTintMode, com.dorsalin.sdk.R.attr.tabIndicator, com.dorsalin.sdk.R.attr.tabIndicatorAnimationDuration, uk.co.icectoc.customer.R.attr.tabIndicatorAnimationMode, com.dorsalin.sdk.R.attr.tabIndicatorColor, com.dorsalin.sdk.R.attr.tabIndicatorFullWidth, com.dorsalin.sdk.R.attr.tabIndicatorGravity, com.dorsalin.sdk.R.attr.tabIndicatorHeight, com.dorsalin.sdk.R.attr.tabInlineLabel, com.dorsalin.sdk.R.attr.tabMaxWidth, com.dorsalin.sdk.R.attr.tabMinWidth, com.dorsalin.sdk.R.attr.tabMode, com.dorsalin.sdk.R.attr.tabPadding, com.dorsalin.sdk.R.attr.tabPaddingBottom, com.dorsalin.sdk.R.attr.tabPaddingEnd, com.dorsalin.sdk.R.attr.tabPaddingStart, com.dorsalin.sdk.R.attr.tabPaddingTop, com.dorsalin.sdk.R.attr.tabRippleColor, com.dorsalin.sdk.R.attr.tabSelectedTextColor, com.dorsalin.sdk.R.attr.tabTextAppearance, com.dorsalin.sdk.R.attr.tabTextColor, com.dorsalin.sdk.R.attr.tabUnboundedRipple)

        /**
         * The two fontFamily entries are different IDs, one from the framework and one from an app
         * R class, so each is read at its own index.
         */
        val textAppearanceAttrs = intArrayOf(android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight, com.dorsalin.sdk.R.attr.fontFamily, com.dorsalin.sdk.R.attr.fontVariationSettings, com.dorsalin.sdk.R.attr.textAllCaps, com.dorsalin.sdk.R.attr.textLocale)

        val textInputFocusAttrs = intArrayOf(com.dorsalin.sdk.R.attr.textInputLayoutFocusedRectEnabled)

        /**
         * This is the longest array here, and its first seven entries are framework attributes, so
         * app attributes start at index 7.
         */
        val textInputLayoutAttrs = intArrayOf(android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth, android.R.attr.minWidth, android.R.attr.hint, android.R.attr.maxEms, android.R.attr.minEms, com.dorsalin.sdk.R.attr.boxBackgroundColor, com.dorsalin.sdk.R.attr.boxBackgroundMode, com.dorsalin.sdk.R.attr.boxCollapsedPaddingTop, com.dorsalin.sdk.R.attr.boxCornerRadiusBottomEnd, com.dorsalin.sdk.R.attr.boxCornerRadiusBottomStart, com.dorsalin.sdk.R.attr.boxCornerRadiusTopEnd, com.dorsalin.sdk.R.attr.boxCornerRadiusTopStart, com.dorsalin.sdk.R.attr.boxStrokeColor, com.dorsalin.sdk.R.attr.boxStrokeErrorColor, com.dorsalin.sdk.R.attr.boxStrokeWidth, com.dorsalin.sdk.R.attr.boxStrokeWidthFocused, com.dorsalin.sdk.R.attr.counterEnabled, com.dorsalin.sdk.R.attr.counterMaxLength, com.dorsalin.sdk.R.attr.counterOverflowTextAppearance, com.dorsalin.sdk.R.attr.counterOverflowTextColor, com.dorsalin.sdk.R.attr.counterTextAppearance, com.dorsalin.sdk.R.attr.counterTextColor, com.dorsalin.sdk.R.attr.endIconCheckable, com.dorsalin.sdk.R.attr.endIconContentDescription, com.dorsalin.sdk.R.attr.endIconDrawable, com.dorsalin.sdk.R.attr.endIconMode, com.dorsalin.sdk.R.attr.endIconTint, com.dorsalin.sdk.R.attr.endIconTintMode, com.dorsalin.sdk.R.attr.errorContentDescription, com.dorsalin.sdk.R.attr.errorEnabled, com.dorsalin.sdk.R.attr.errorIconDrawable, com.dorsalin.sdk.R.attr.errorIconTint, com.dorsalin.sdk.R.attr.errorIconTintMode, com.dorsalin.sdk.R.attr.errorTextAppearance, com.dorsalin.sdk.R.attr.errorTextColor, uk.co.icectoc.customer.R.attr.expandedHintEnabled, com.dorsalin.sdk.R.attr.helperText, com.dorsalin.sdk.R.attr.helperTextEnabled, com.dorsalin.sdk.R.attr.helperTextTextAppearance, com.dorsalin.sdk.R.attr.helperTextTextColor, com.dorsalin.sdk.R.attr.hintAnimationEnabled, com.dorsalin.sdk.R.attr.hintEnabled, com.dorsalin.sdk.R.attr.hintTextAppearance, com.dorsalin.sdk.R.attr.hintTextColor, com.dorsalin.sdk.R.attr.passwordToggleContentDescription, com.dorsalin.sdk.R.attr.passwordToggleDrawable, com.dorsalin.sdk.R.attr.passwordToggleEnabled, com.dorsalin.sdk.R.attr.passwordToggleTint, com.dorsalin.sdk.R.attr.passwordToggleTintMode, com.dorsalin.sdk.R.attr.placeholderText, com.dorsalin.sdk.R.attr.placeholderTextAppearance, com.dorsalin.sdk.R.attr.placeholderTextColor, com.dorsalin.sdk.R.attr.prefixText, com.dorsalin.sdk.R.attr.prefixTextAppearance, com.dorsalin.sdk.R.attr.prefixTextColor, com.dorsalin.sdk.R.attr.shapeAppearance, com.dorsalin.sdk.R.attr.shapeAppearanceOverlay, com.dorsalin.sdk.R.attr.startIconCheckable, com.dorsalin.sdk.R.attr.startIconContentDescription, com.dorsalin.sdk.R.attr.startIconDrawable, com.dorsalin.sdk.R.attr.startIconTint, com.dorsalin.sdk.R.attr.startIconTintMode, com.dorsalin.sdk.R.attr.suffixText, com.dorsalin.sdk.R.attr.suffixTextAppearance, com.dorsalin.sdk.R.attr.suffixTextColor)

        val materialThemeEnforcementAttrs = intArrayOf(android.R.attr.textAppearance, com.dorsalin.sdk.R.attr.enforceMaterialTheme, com.dorsalin.sdk.R.attr.enforceTextAppearance)

        /**
         * Both markers are built with the same numbers and differ only in their name string.
         */
        val stateNone = StateMarker("NONE", 4, 0)
        /**
         * This is a separate object from stateNone, so the two markers can be told apart by
         * identity as well as by name.
         */
        val statePending = StateMarker("PENDING", 4, 0)

        /**
         * A null argument is replaced by Shadow.nullMarker before the constructor is called, so
         * the caller may pass null and the wrapper gets the marker instead. A non-null argument is
         * passed through as is.
         */
        fun wrapNullable(o: Any?): z0_2<Any> {
            return z0_2<Any>(o ?: Shadow.nullMarker)
        }

        /**
         * This function never reads or writes a byte. It returns 0 in every case where it returns
         * at all.
         */
        suspend fun copyTo(src: ByteChannelSequentialBase, dst: ByteChannelSequentialBase, limit: Long): Long {
            var remaining = limit

            // A channel cannot be copied into itself. Passing the same object twice throws
            // IllegalArgumentException before any other check runs.
            require(src !== dst) { "Failed requirement." }

            // This check runs before the limit check, so a source closed with a cause returns 0
            // even when the limit is positive.
            if (src.closedCause != null) {
                // The source's cause is passed on, so whoever reads dst sees the same failure that
                // closed src.
                dst.close(src.closedCause)
                return 0L
            }

            // copying a positive amount is not supported here
            if (remaining > 0L) {
                throw NullPointerException()
            }
            // remaining is never changed after it is set to limit, so this returns 0. For example,
            // a limit of 0 or of -5 returns 0.
            return limit - remaining
        }

        /**
         * Invalid seats are removed first, so the comparators only ever see seats for which
         * isValid() returned true. An empty input, or one with no valid seats, gives an empty
         * list. Both filter and sortedWith return new lists, so the input list is not changed. The
         * sort is stable, so seats that the comparator chain treats as equal keep their input
         * order.
         */
        fun filterValidSeats(seats: List<ReservedSeat>): List<ReservedSeat> =
            seats.filter { it.isValid() }
                .sortedWith(SeatNumberComparator(CoachIdComparator(CompanionSeatComparator(WheelchairSpaceComparator<ReservedSeat>()))))
    }
}
