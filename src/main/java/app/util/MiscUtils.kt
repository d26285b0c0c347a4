/*
 * Converts Explore Deals filter state between its modal form and its journey-preferences form, and
 * hosts a companion of unrelated static helpers. The mapper methods turn five filter sections into
 * new objects in a fixed order: departure day, departure timeslot, return day, return timeslot,
 * accommodation. Several helpers work in pairs. searchAnchor feeds findAnchorIndex, getNodeKind
 * feeds getNodeEnd, and callUndeliveredElementCatchingException feeds deliverUndelivered. Another
 * group of helpers reads and writes five-int group records in an IntArray by offset. The colour
 * helpers share the companion's whitePoint array. labToArgb and computeLuminanceThreshold use the
 * same lightness-to-luminance formula.
 */
package app.util

import androidx.compose.ui.layout.AlignmentLine as AlignmentLineKey
import androidx.compose.ui.layout.HorizontalAlignmentLine as HorizontalAlignmentLineKey
import android.content.Context
import app.service.ServiceBindException
import attributes.KeyValueAttribute
import color.ColorConversions
import measurement.zzqc
import conditions.BooleanCondition
import conditions.DateTimeCondition
import conditions.DurationCondition
import conditions.EventCondition
import conditions.IntCondition
import conditions.PercentageCondition
import conditions.StringCondition
import conditions.VersionCondition
import copy.CopyToBothBlock
import copy.CopyToBothCompletion
import core.screen.deals.DepartureTimeSlot
import core.screen.deals.ExploreDealsUnfilteredItem as ExploreDealsFilterHeader
import core.screen.deals.ExploreDealsFilterItem
import core.screen.deals.ExploreDealsFilterLabels
import core.screen.deals.ExploreDealsFilterMapper
import core.screen.deals.ExploreDealsFilterState
import core.screen.deals.ExploreDealsJourneyPreferencesState
import core.screen.deals.ExploreDealsModalState
import core.screen.deals.ExploreDealsMutableFilterState
import core.screen.deals.Weekday
import core.screen.deals.DisplayNamed
import coroutines.CoroutineBuilders
import coroutines.CoroutineDispatchers
import coroutines.ExceptionHandling
import coroutines.GlobalCoroutineScope
import androidx.compose.ui.geometry.Rect as Bounds
import geometry.OffsetBits
import geometry.SizeBits
import layout.ContainerWidget
import layout.Widget
import androidx.compose.ui.Modifier as UiModifier
import node.NodeOwner
import node.PlacedNode
import node.UiNode
import offsets.IntOffsetBits
import kotlinx.io.Source as BytePacket
import rounding.Rounding
import androidx.compose.runtime.Composer as Composer2
import runtime.ComposerChecks
import runtime.SlotAnchor
import semantics.SemanticsSettings
import androidx.compose.ui.graphics.Shape as ShapeSpec
import solver.EquationSystem
import targeting.AppEventType
import targeting.ComparisonOperator
import targeting.ConditionType
import targeting.LogicalOperator
import targeting.TargetingCondition
import token.NamedToken
import units.DurationUnits
import java.io.Serializable
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.readRemaining
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.sign
import org.json.JSONArray
import org.json.JSONException
import uk.co.icectoc.customer.R

/**
 * The mapper side rebuilds filter objects rather than changing the ones passed in. MiscUtils
 * declares no instance fields, so the DEFAULT and SHARED instances in the companion behave the
 * same.
 */
@Suppress("MagicNumber")
class MiscUtils : MisUtil, ExploreDealsFilterMapper {

    /**
     * The header's display name and each option's display name are copied in option order, so the
     * label list lines up index by index with filter.options.
     */
    override fun toLabels(filter: ExploreDealsMutableFilterState<*>): ExploreDealsFilterLabels {
        val displayName = filter.unfiltered.displayName
        val names = filter.options.map { it.displayName }
        return ExploreDealsFilterLabels(displayName, names)
    }

    /**
     * Every selected option's item is cast to DepartureTimeSlot, so an option of another item type
     * throws ClassCastException. An empty selection gives null rather than an empty list.
     */
    override fun departureTimes(filterState: ExploreDealsFilterState<*>): List<String>? {
        val list = filterState.getSelectedOptions().map { (it.item as DepartureTimeSlot).name }
        return if (list.isEmpty()) null else list
    }

    /**
     * Works the same way as departureTimes but casts each item to Weekday.
     */
    override fun weekdays(filterState: ExploreDealsFilterState<*>): List<String>? {
        val list = filterState.getSelectedOptions().map { (it.item as Weekday).name }
        return if (list.isEmpty()) null else list
    }

    /**
     * Each of the five modal sections becomes a new ExploreDealsFilterState with the same header
     * and the same option list. The list is only retyped through typed(), not copied. The
     * constructor arguments follow the fixed section order, so they must stay in line with
     * toModalState.
     */
    override fun toExternal(modalState: ExploreDealsModalState): ExploreDealsJourneyPreferencesState {
        val first = modalState.departureDay
        val second = modalState.departureTimeslot
        val third = modalState.returnDay
        val fourth = modalState.returnTimeslot
        val fifth = modalState.accommodation
        return ExploreDealsJourneyPreferencesState(
            ExploreDealsFilterState(first.unfiltered, first.options.typed()),
            ExploreDealsFilterState(second.unfiltered, second.options.typed()),
            ExploreDealsFilterState(third.unfiltered, third.options.typed()),
            ExploreDealsFilterState(fourth.unfiltered, fourth.options.typed()),
            ExploreDealsFilterState(fifth.unfiltered, fifth.options.typed()),
        )
    }

    /**
     * This is the reverse of toExternal. Every section passes through toMutableFilterState, which
     * builds a new header and new option objects, so later edits to the modal state do not reach
     * the external state's items.
     */
    override fun toModalState(external: ExploreDealsJourneyPreferencesState): ExploreDealsModalState {
        return ExploreDealsModalState(
            toMutableFilterState(external.departureDay),
            toMutableFilterState(external.departureTimeslot),
            toMutableFilterState(external.returnDay),
            toMutableFilterState(external.returnTimeslot),
            toMutableFilterState(external.accommodation),
        )
    }

    override fun toDomainModel(modalState: ExploreDealsModalState) = toExternal(modalState)

    override fun toFilterModel(preferencesState: ExploreDealsJourneyPreferencesState) = toModalState(preferencesState)

    override fun <T : DisplayNamed> buildFilterLabels(filterState: ExploreDealsMutableFilterState<T>) = toLabels(filterState)

    // As departureTimes and weekdays: an unset filter gives null, which leaves nothing out.
    override fun getSelectedItems(filterState: ExploreDealsFilterState<*>): ArrayList<ExploreDealsFilterItem<*>>? =
        filterState.getSelectedOptions().takeIf { it.isNotEmpty() }?.let { ArrayList(it) }

    override fun getUnselectedItems(filterState: ExploreDealsFilterState<*>): ArrayList<ExploreDealsFilterItem<*>>? =
        getSelectedItems(filterState)

    override fun buildPlatformInfo(): Any {
        val accountHandlers = ConfigHolder.entries
        return zzqc
            .zzb()
    }

    companion object {
        /** Copies [source] into both [first] and [second] in the background, closing both at its end. */
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        fun launchCollection(source: io.ktor.utils.io.ByteReadChannel, first: io.ktor.utils.io.a_2, second: io.ktor.utils.io.a_2) {
            // The copy runs in GlobalScope, so it is tied to no caller's lifecycle. It keeps going
            // until the source channel reports its end.
            kotlinx.coroutines.GlobalScope.launch {
                // The one 4096-byte buffer is reused for every read. Each chunk is handed to first
                // and then to second before the next read overwrites it.
                val buffer = ByteArray(4096)
                try {
                    while (true) {
                        // readAvailable returns a negative count once the channel is closed and
                        // drained. That ends the loop; a count of zero simply loops again.
                        val count = source.readAvailable(buffer, 0, buffer.size)
                        if (count < 0) break
                        first.g(buffer, count)
                        second.g(buffer, count)
                    }
                } finally {
                    // The nested try/finally makes second get flushed and closed even when closing
                    // first throws. Both are closed on normal end and on failure alike.
                    try {
                        first.channel.flushAndClose()
                    } finally {
                        second.channel.flushAndClose()
                    }
                }
            }
        }

        @JvmField
        val DEFAULT = MiscUtils()

        /**
         * All three entries start out false.
         */
        @JvmField
        val flags = BooleanArray(3)

        @JvmField
        val closedMarker = io.ktor.utils.io.t_2(null)

        @JvmField
        val viewAttrs = intArrayOf(R.attr.implementationMode, R.attr.scaleType)

        @JvmField
        val rgbToLms = arrayOf(
            floatArrayOf(0.401288f, 0.650173f, -0.051461f),
            floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
            floatArrayOf(-0.002079f, 0.048952f, 0.953127f),
        )

        @JvmField
        val lmsToRgb = arrayOf(
            floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
            floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
            floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f),
        )

        /**
         * labToArgb multiplies its relative x, y and z values by these three entries, in this
         * order, before converting to ARGB.
         */
        @JvmField
        val whitePoint = floatArrayOf(95.047f, 100.0f, 108.883f)

        @JvmField
        val rgbToXyz = arrayOf(
            floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
            floatArrayOf(0.2126f, 0.7152f, 0.0722f),
            floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f),
        )

        @JvmField
        val REMOVED_TASK = NamedToken("REMOVED_TASK", 4, 0)

        @JvmField
        val CLOSED_EMPTY = NamedToken("CLOSED_EMPTY", 4, 0)

        @JvmField
        val SHARED = MiscUtils()

        /**
         * These values are the iconType keys that getIconDescription accepts. Any other number
         * gives an empty string.
         */
        private const val NAVIGATION_MENU_ICON = 0
        private const val CLOSE_DRAWER_ICON = 1
        private const val CLOSE_SHEET_ICON = 2
        private const val DEFAULT_ERROR_ICON = 3
        private const val DROPDOWN_MENU_ICON = 4
        private const val RANGE_START_ICON = 5
        private const val RANGE_END_ICON = 6

        @JvmStatic
        fun UiModifier.clipToBounds(): UiModifier {
            return androidx.compose.ui.graphics.a_2.b(this, 0.0f, 0.0f, 0.0f, null, true, 126975)
        }

        /**
         * The high 32 bits of the Long are read back as a Float's raw bits. compareTo uses this to
         * compare the packed float values.
         */
        private operator fun Long.component1(): Float = Float.fromBits((this shr 32).toInt())

        /**
         * Packed values whose low 32 bits are non-zero sort before those whose low word is zero.
         * Only when both fall on the same side are the floats in the high words compared.
         */
        @JvmStatic
        fun compareTo(value: Long, other: Long): Int {
            val left = isLowWordNonZero(value)
            val right = isLowWordNonZero(other)

            // For example, value with low word 5 and other with low word 0 gives left true and
            // right false, so the result is -1 whatever the high words hold.
            if (left != right) {
                return if (left) {
                    -1
                } else {
                    1
                }
            }
            val thisVal = value.component1()
            val otherVal = other.component1()
            // sign gives -1.0, 0.0 or 1.0, so the result is -1, 0 or 1. For instance, 2.5f against
            // 1.0f gives sign(1.5) = 1.
            return sign(thisVal - otherVal).toInt()
        }

        /**
         * This is a launcher-based counterpart of launchCollection. The copying runs in
         * CopyToBothBlock on copyDispatcher within GlobalCoroutineScope. CopyToBothCompletion is
         * registered on the resulting job so it runs when the copy completes.
         */
        @JvmStatic
        fun io.ktor.utils.io.ByteReadChannel.copyToBoth(first: io.ktor.utils.io.a_2, second: io.ktor.utils.io.a_2) {
            CoroutineBuilders.launch(
                GlobalCoroutineScope.INSTANCE,
                CoroutineDispatchers.copyDispatcher,
                0,
                CopyToBothBlock(this, first, second, null),
                2,
            ).onCompletion(CopyToBothCompletion(first, second))
        }

        /** Maps the three kind bits of a group's flags to the number of extra slots they occupy. */
        @JvmStatic
        fun getNodeKind(flags: Int): Int {
            // The result equals the number of set bits among the three low bits. For example, 5
            // (binary 101) gives 2. A value of 7, or any value outside 0 to 6, falls to 3.
            return when (flags) {
                0 -> 0

                1, 2, 4 -> 1

                3, 5, 6 -> 2

                else -> 3
            }
        }

        /**
         * Each JSON object becomes one condition, kept in array order. The row index is passed on
         * to the boolean, int and percentage conditions.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseConditions(array: JSONArray): ArrayList<TargetingCondition<*>> {
            val list = ArrayList<TargetingCondition<*>>()
            val length = array.length()
            for (rowNumber in 0 until length) {
                val jsonObject = array.getJSONObject(rowNumber)
                // optString returns an empty string for a missing key, and that string is matched
                // against the enum values like any other key.
                val typeKey = jsonObject.optString("type")
                // first throws NoSuchElementException when no enum value matches. An unknown type,
                // comparison or rule therefore stops the whole parse, not just the row.
                val type = ConditionType.values().first { it.value == typeKey }
                val value: String = jsonObject.optString("value")
                val comparisonKey = jsonObject.optString("comparison")
                val comparison = ComparisonOperator.values().first { it.value == comparisonKey }
                val ruleKey = jsonObject.optString("rule")
                val rule = LogicalOperator.values().first { it.value == ruleKey }
                // Only a TARGETING row reads dicePercentage, which defaults to 1000 when absent.
                // Every other row gets 1000.
                val dicePercentage =
                    if (type == ConditionType.TARGETING) jsonObject.optInt("dicePercentage", 1000) else 1000
                // The branch is chosen by the enum's ordinal, not its value. Reordering
                // ConditionType's entries therefore changes which condition class each type
                // builds.
                val condition: Any = when (type.ordinal) {
                    1 -> {
                        val eventType = AppEventType.values().first { it.value == value }
                        EventCondition(eventType, comparison, rule)
                    }

                    // Only a platform of exactly "ios" selects ConditionType.NONE as the fourth
                    // argument. Any other platform, or none, selects APP_VERSION.
                    2 ->
                        if (jsonObject.optString("platform") == "ios") {
                            VersionCondition(value, comparison, rule, ConditionType.NONE)
                        } else {
                            VersionCondition(value, comparison, rule, ConditionType.APP_VERSION)
                        }

                    3 -> StringCondition(value, comparison, rule, 0)

                    // String.toBoolean is true only for "true", ignoring case, so any other value
                    // becomes a false condition rather than an error.
                    4 -> BooleanCondition(value.toBoolean(), comparison, rule, rowNumber)

                    5 -> StringCondition(value, comparison, rule, 1)

                    // toInt throws NumberFormatException for a value that is not a whole number,
                    // in this branch and the percentage branch.
                    6 -> IntCondition(value.toInt(), comparison, rule, rowNumber)

                    7 -> PercentageCondition(value.toInt(), comparison, rule, rowNumber, dicePercentage)

                    8 -> {
                        val timeZoneStr = jsonObject.optString("timeZone")
                        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise,
                        // including an empty one.
                        DateTimeCondition(value, comparison, rule, TimeZone.getTimeZone(timeZoneStr))
                    }

                    9 -> {
                        val unitStr = jsonObject.optString("unit")
                        val amount = value.toLong()
                        // The unit is found by comparing each unit's key with the row's unit
                        // string. As with the enums above, no match throws NoSuchElementException.
                        val unit = DurationUnits.allUnits().first { DurationUnits.keyOf(it) == unitStr }
                        DurationCondition(amount, comparison, rule, unit)
                    }

                    10 -> {
                        val key = jsonObject.optString("key")
                        EventCondition(KeyValueAttribute(key, value), comparison, rule)
                    }

                    // A NONE row (no or empty type) names no condition, so it is left out.
                    else -> continue
                }
                // Every branch that reaches here builds a condition. Only the continue branch
                // skips this add.
                list.add(condition as TargetingCondition<*>)
            }
            return list
        }

        /**
         * True only when all the bits of flag are set in value. For example, value 6 with flag 2
         * is true, while flag 3 is false. A flag of 0 is always true.
         */
        @JvmStatic
        fun hasFlag(value: Int, flag: Int): Boolean {
            return (value and flag) == flag
        }

        /**
         * Joins elements with commas, with no prefix, suffix or spaces. For example, [1, null,
         * "a"] becomes "1,null,a", and an empty list becomes "".
         */
        @JvmStatic
        fun List<*>.joinToString(): String {
            val buffer = StringBuilder()
            buffer.append("")
            var count = 0
            for (index in 0 until size) {
                val element = this[index]
                // count is raised before the check, so the separator goes before every element but
                // the first.
                if (++count > 1) buffer.append(",")
                when {
                    // StringBuilder.append with a null CharSequence writes the text "null".
                    element == null ->
                        buffer.append(null as CharSequence?)

                    element is CharSequence ->
                        buffer.append(element)

                    element is Char ->
                        buffer.append(element)

                    else ->
                        buffer.append(element.toString())
                }
            }
            buffer.append("")
            return buffer.toString()
        }

        /**
         * The string is read from the Context supplied by the composition, so it follows that
         * Context's locale and resources.
         */
        @JvmStatic
        @OptIn(androidx.compose.runtime.InternalComposeApi::class)
        fun getIconDescription(iconType: Int, composer: Composer2): String {
            // The replaceable group opened here must be closed by the endReplaceableGroup call
            // below. A return between the two would leave the composer's group stack unbalanced.
            composer.startReplaceableGroup(-726638443)
            // The value read from this composition local is not used. Only the Context read on the
            // next line is kept.
            composer.consume(androidx.compose.ui.platform.s0_2.a_5)
            val context = composer.consume(androidx.compose.ui.platform.s0_2.b_4) as Context
            val resources = context.resources
            val translation: String =
                when (iconType) {
                    NAVIGATION_MENU_ICON ->
                        resources.getString(R.string.navigation_menu)

                    CLOSE_DRAWER_ICON ->
                        resources.getString(R.string.close_drawer)

                    CLOSE_SHEET_ICON ->
                        resources.getString(R.string.close_sheet)

                    DEFAULT_ERROR_ICON ->
                        resources.getString(
                            R.string.default_error_message,
                        )

                    DROPDOWN_MENU_ICON ->
                        resources.getString(
                            R.string.dropdown_menu,
                        )

                    RANGE_START_ICON ->
                        resources.getString(
                            R.string.range_start,
                        )

                    RANGE_END_ICON ->
                        resources.getString(R.string.range_end)

                    else ->
                        ""
                }
            composer.endReplaceableGroup()
            return translation
        }

        /**
         * The x and z values come from the same fy as y, so the colour depends on lightness alone.
         */
        @JvmStatic
        fun labToArgb(lightness: Float): Int {
            val fy: Float
            val xr: Float

            when {
                // Lightness below 1 and above 99 returns a fixed colour at once, without reaching
                // the conversion.
                lightness < 1.0f -> return -16777216
                lightness > 99.0f -> return -1
                else -> {
                    // For example, lightness 50 gives fy = 66 / 116 ≈ 0.5690. Cubing that gives yr
                    // ≈ 0.1842, and after scaling y ≈ 18.42, the same figure
                    // computeLuminanceThreshold returns.
                    fy = (lightness + 16.0f) / 116.0f

                    // Above lightness 8 the cube of fy is used. At or below it, the linear form
                    // lightness / 903.2963 is used instead.
                    val yr: Float = if (lightness > 8.0f) {
                        fy * fy * fy
                    } else {
                        lightness / 903.2963f
                    }

                    // x and z take the cube when it is above 0.008856452, and otherwise the same
                    // linear form in fy. Both therefore always equal one another.
                    val fyCubed = fy * fy * fy
                    xr =
                        if (fyCubed > 0.008856452f) {
                            fyCubed
                        } else {
                            (fy * 116.0f - 16.0f) / 903.2963f
                        }

                    val zr: Float =
                        if (fyCubed > 0.008856452f) {
                            fy * fy * fy
                        } else {
                            (fy * 116.0f - 16.0f) / 903.2963f
                        }

                    val bx = xr * whitePoint[0]
                    val gy = yr * whitePoint[1]
                    val bz = zr * whitePoint[2]

                    return ColorConversions.xyzToArgb(bx, gy, bz)
                }
            }
        }

        @JvmStatic
        fun invalidApplier() {
            throw IllegalStateException("Invalid applier")
        }

        /**
         * The low 32 bits are masked out and tested. For example, 0x1_00000000L gives false and
         * 0x1L gives true.
         */
        @JvmStatic
        fun isLowWordNonZero(value: Long): Boolean {
            val lowWord = (value and 0xFFFFFFFFL).toInt()
            return lowWord != 0
        }

        /**
         * The channel is scaled to 0..1 and made linear, then scaled to 0..100. For example, 255
         * gives 100, and 10 gives 10 / 255 ≈ 0.0392, which is at most 0.04045, so the result is
         * 0.0392 / 12.92 × 100 ≈ 0.30.
         */
        @JvmStatic
        fun toLinear(channel: Int): Float {
            val v = channel / 255.0f
            val linear =
                if (v <= 0.04045f) {
                    v / 12.92f
                } else {
                    (((v + 0.055f) / 1.055f).toDouble().pow(2.4000000953674316)).toFloat()
                }
            return linear * 100.0f
        }

        /**
         * A new header and new option objects are built, keeping value and display name. Each item
         * is cast to DisplayNamed, so a non-DisplayNamed item throws ClassCastException.
         */
        @JvmStatic
        fun toMutableFilterState(state: ExploreDealsFilterState<out ExploreDealsFilterItem<*>>): ExploreDealsMutableFilterState<DisplayNamed> {
            val header = state.unfiltered
            val newHeader = ExploreDealsFilterHeader(header.value, header.displayName)
            val items = state.options.map { ExploreDealsFilterItem(it.value, it.item as DisplayNamed, it.displayName) }
            return ExploreDealsMutableFilterState(newHeader, items)
        }

        /**
         * A node without an owner makes this throw IllegalStateException, so callers use it only
         * on attached nodes.
         */
        @JvmStatic
        fun UiNode.requireOwner(): NodeOwner {
            return owner ?: throw IllegalStateException("LayoutNode should be attached to an owner")
        }

        /** Binary search over anchors by location; negative locations are counted from the end. */
        @JvmStatic
        fun searchAnchor(anchors: ArrayList<SlotAnchor>, location: Int, effectiveSize: Int): Int {
            var high = anchors.size - 1
            var low = 0
            while (low <= high) {
                val mid = (low + high) ushr 1
                var anchorLocation = anchors[mid].location
                // A stored negative location is turned into an absolute one before comparing. For
                // example, -2 with effectiveSize 10 is compared as 8. The anchors must be sorted
                // by that absolute location for the search to hold.
                if (anchorLocation < 0) {
                    anchorLocation += effectiveSize
                }
                val comparison = anchorLocation.compareTo(location)
                if (comparison < 0) {
                    low = mid + 1
                    continue
                }
                if (comparison <= 0) {
                    return mid
                }
                high = mid - 1
            }
            // When there is no exact match, the result is -(insertion point + 1), which is always
            // negative. For example, absolute locations [2, 5, 9] searched for 6 give -3.
            return -(low + 1)
        }

        @JvmStatic
        fun UiModifier.semantics(mergeDescendants: Boolean, properties: (Any?) -> Unit): UiModifier {
            return combine(SemanticsSettings(mergeDescendants, properties, androidx.compose.ui.platform.d2_2.a_5))
        }

        /**
         * The block runs only while inserting or when the value differs by equals from the
         * remembered one. In either case the new value is remembered first.
         */
        @JvmStatic
        fun updateIfChanged(composer: Composer2, value: Any?, block: (Any?, Any?) -> Unit) {
            if (composer.inserting || composer.rememberedValue() != value) {
                composer.updateRememberedValue(value)
                composer.apply(value, block)
            }
        }

        @JvmStatic
        fun identityString(obj: Any): String {
            // The simple name of an anonymous class is an empty string, so the full class name is
            // used for those.
            val name = if (obj.javaClass.isAnonymousClass) obj.javaClass.name else obj.javaClass.simpleName
            // The identity hash is written in lowercase hex, padded with zeros to at least seven
            // digits. For example, hash 255 gives "Foo@00000ff".
            val hash = String.format("%07x", System.identityHashCode(obj))
            return name + "@" + hash
        }

        @JvmStatic
        suspend fun readRemainingBytes(channel: io.ktor.utils.io.ByteReadChannel): Serializable {
            // Passing Long.MAX_VALUE suspends until the channel is closed, so the whole remaining
            // content is held in memory at once.
            val packet = channel.readRemaining(Long.MAX_VALUE)
            return BytePacketUtils.readBytes(packet as BytePacket)
        }

        /**
         * Only 0, 1 and 2 have names. Any other value, negative ones included, is shown as
         * Invalid(value=n).
         */
        @JvmStatic
        fun loadingStrategyName(value: Int): String {
            return if (value == 0) {
                "Blocking"
            } else if (value == 1) {
                "Optional"
            } else if (value == 2) {
                "Async"
            } else {
                "Invalid(value=$value)"
            }
        }

        @JvmStatic
        fun formatFloat(value: Float): String {
            // decimals is always 1, so factor is 10 and the result always has one decimal place.
            val decimals = 0.coerceAtLeast(1)
            val factor =
                10.0.pow(decimals.toDouble()).toFloat()
            val rounded = (value * factor).let {
                // Positive values round half up at one decimal place. For example, 2.36 gives 23.6
                // and then 24, so the result is "2.4".
                if (it - it.toInt() >= 0.5f) it.toInt() + 1 else it.toInt()
            } / factor
            return if (decimals > 0) {
                rounded.toString()
            } else {
                rounded.toInt().toString()
            }
        }

        /**
         * This is the luminance for lightness 50 under the formula in labToArgb: (66 / 116)³ × 100
         * ≈ 18.42.
         */
        @JvmStatic
        fun computeLuminanceThreshold(): Float = ((50.0f + 16.0) / 116.0).pow(3.0).toFloat() * 100.0f

        /**
         * The offset is the top-left corner and the size is added to it. For example, offset (10,
         * 20) with size (30, 40) gives the rect 10, 20, 40, 60.
         */
        @JvmStatic
        fun rectFromOffsetAndSize(offset: Long, size: Long): Bounds {
            val left = OffsetBits.x(offset)
            val top = OffsetBits.y(offset)
            val right = SizeBits.width(size) + OffsetBits.x(offset)
            val bottom = SizeBits.height(size) + OffsetBits.y(offset)
            return Bounds(left, top, right, bottom)
        }

        /**
         * Int.MIN_VALUE stands for "line not found", both here and from calculateAlignment.
         */
        @JvmStatic
        fun alignmentLinePosition(node: PlacedNode, line: AlignmentLineKey): Int {
            val child = node.childNode()
            if (child == null) {
                throw IllegalStateException("Child of $node cannot be null when calculating alignment line")
            }
            var position = Int.MIN_VALUE
            // A value the node measured itself takes priority. A key that is present but maps to
            // null still yields Int.MIN_VALUE.
            if (node.measureResult().alignmentLines().containsKey(line)) {
                val value = node.measureResult().alignmentLines().get(line) as Int?
                if (value != null) {
                    position = value
                }
            } else {
                val linePosition = child.calculateAlignment(line)
                if (linePosition != Int.MIN_VALUE) {
                    // The flags are raised only around placeChildren, so the child's position is
                    // set by placement and the flags are cleared afterwards.
                    child.placingForAlignment = true
                    node.placingChildForAlignment = true
                    node.placeChildren()
                    child.placingForAlignment = false
                    node.placingChildForAlignment = false
                    // A horizontal line is measured on the y axis, so the child's y offset is
                    // added. Any other line uses the x held in the high 32 bits of the position.
                    val offset = if (line is HorizontalAlignmentLineKey) {
                        IntOffsetBits.y(child.position())
                    } else {
                        (child.position() shr 32).toInt()
                    }
                    position = offset + linePosition
                }
            }
            return position
        }

        // Group records are stored five ints apart; the second int holds the flag bits.
        @JvmStatic
        fun IntArray.hasNodeFlagA(atOffset: Int): Boolean = (this[(atOffset * 5) + 1] and 0x4000000) != 0

        /**
         * Reads the fourth int of the group's five-int record.
         */
        @JvmStatic
        fun IntArray.getNodeAux(atOffset: Int): Int {
            return this[(atOffset * 5) + 3]
        }

        @JvmStatic
        fun IntArray.hasNodeFlagC(atOffset: Int): Boolean = (this[(atOffset * 5) + 1] and 0x10000000) != 0

        /**
         * Returns a new array two longer, with key and value placed at index and the rest shifted
         * right. For example, [a, b, c, d] at index 2 gives [a, b, k, v, c, d]. The input array is
         * left unchanged.
         */
        @JvmStatic
        fun insertPair(array: Array<Any?>, index: Int, key: Any?, value: Any?): Array<Any?> {
            val result = arrayOfNulls<Any?>(array.size + 2)
            array.copyInto(result, endIndex = index)
            array.copyInto(result, index + 2, index, array.size)
            result[index] = key
            result[index + 1] = value
            return result
        }

        @JvmStatic
        fun IntArray.hasNodeFlagB(atOffset: Int): Boolean = (this[(atOffset * 5) + 1] and 0x40000000) != 0

        @JvmStatic
        fun findAnchorIndex(anchors: ArrayList<SlotAnchor>, location: Int, effectiveSize: Int): Int {
            var index = searchAnchor(anchors, location, effectiveSize)
            if (index < 0) {
                // A missing location turns into its insertion point. For example, -3 becomes 2,
                // the first anchor whose location is greater.
                index = -(index + 1)
            }
            return index
        }

        /** Index of the lowest set bit, or -1 when no bit is set. */
        @JvmStatic
        fun countTrailingZeros(value: Long): Int {
            var bits = value
            var count: Int
            // Each step checks whether the lowest 32, 16, 8 or 4 bits are all zero. If they are,
            // it counts them and shifts them away, leaving the lowest set bit within the last four
            // bits.
            if ((bits and 0xFFFFFFFFL) == 0L) {
                count = 32
                bits = bits shr 32
            } else {
                count = 0
            }
            if ((bits and 0xFFFFL) == 0L) {
                count += 16
                bits = bits shr 16
            }
            if ((bits and 0xFFL) == 0L) {
                count += 8
                bits = bits shr 8
            }
            if ((bits and 0xFL) == 0L) {
                count += 4
                bits = bits shr 4
            }
            // For example, 0x100L passes the 32-bit and 16-bit checks unshifted, then shifts 8 on
            // the byte check to reach 1. Bit 0 is set, so the result is 8. Zero reaches this point
            // with count 60 and no bit set, which gives -1.
            if ((bits and 1L) == 0L) {
                count = when {
                    (bits and 2L) != 0L -> count + 1
                    (bits and 4L) != 0L -> count + 2
                    (bits and 8L) != 0L -> count + 3
                    else -> -1
                }
            }
            return count
        }

        @JvmStatic
        fun IntArray.getDataCount(atOffset: Int): Int {
            // The data count is the low 26 bits of the flags int. The six high bits are left for
            // flags.
            return this[(atOffset * 5) + 1] and 0x3FFFFFF
        }

        /**
         * Reverses insertPair: the two entries starting at index are dropped and the tail moves
         * left. For example, [a, b, k, v, c, d] at index 2 gives [a, b, c, d].
         */
        @JvmStatic
        fun removePair(index: Int, array: Array<Any?>): Array<Any?> {
            val result = arrayOfNulls<Any?>(array.size - 2)
            array.copyInto(result, endIndex = index)
            array.copyInto(result, index, index + 2, array.size)
            return result
        }

        /**
         * Drops the single entry at index. For example, [a, b, c] at index 1 gives [a, c].
         */
        @JvmStatic
        fun removeEntry(index: Int, array: Array<Any?>): Array<Any?> {
            val result = arrayOfNulls<Any?>(array.size - 1)
            array.copyInto(result, endIndex = index)
            array.copyInto(result, index, index + 1, array.size)
            return result
        }

        @JvmStatic
        fun IntArray.getNodeEnd(atOffset: Int): Int {
            val address = atOffset * 5
            val base = this[address + 4]
            // The top bits of the flags int pass through getNodeKind and are added to the fifth
            // int. For example, flags 0x30000000 give 3, kind 2, so a base of 10 gives 12.
            return getNodeKind(this[address + 1] shr 28) + base
        }

        @JvmStatic
        fun IntArray.setNodeAux(atOffset: Int, nodeAux: Int) {
            // A negative value fails ComposerChecks.requireState before anything is written.
            ComposerChecks.requireState(nodeAux >= 0)
            this[(atOffset * 5) + 3] = nodeAux
        }

        @JvmStatic
        fun IntArray.setDataCount(atOffset: Int, dataCount: Int) {
            // The count must fit below 67108863, one less than the 26-bit field's largest value.
            ComposerChecks.requireState(dataCount >= 0 && dataCount < 67108863)
            val address = (atOffset * 5) + 1
            // The six high flag bits are kept and only the count bits are replaced. For example,
            // 0x04000005 set to 9 becomes 0x04000009.
            this[address] = dataCount or (this[address] and 0xFC000000.toInt())
        }

        /**
         * This is a standard binary search over an ascending array. A missing value gives
         * -(insertion point + 1). For example, [2, 5, 9] searched for 6 gives -3.
         */
        @JvmStatic
        fun searchSorted(array: IntArray, value: Int): Int {
            var high = array.size - 1
            var low = 0
            while (low <= high) {
                val mid = (low + high) ushr 1
                val midValue = array[mid]
                if (value > midValue) {
                    low = mid + 1
                    continue
                }
                if (value >= midValue) {
                    return mid
                }
                high = mid - 1
            }
            return -(low + 1)
        }

        /**
         * Any failure of the handler is passed to ExceptionHandling with the given context instead
         * of being thrown to the caller.
         */
        @JvmStatic
        fun <T> deliverUndelivered(onUndeliveredElement: (T) -> Unit, element: T, context: CoroutineContext) {
            val exception = callUndeliveredElementCatchingException(onUndeliveredElement, element, null)
            if (exception != null) {
                ExceptionHandling.handle(context, exception)
            }
        }

        /**
         * This returns the exception to report, or null if there is none. A handler failure
         * becomes a new ServiceBindException wrapping it when none is pending, or when the pending
         * one's cause is that same throwable. Otherwise the failure is added as suppressed to the
         * pending exception, which is returned.
         */
        @JvmStatic
        fun <T> callUndeliveredElementCatchingException(
            onUndeliveredElement: (T) -> Unit,
            element: T,
            undeliveredElementException: ServiceBindException?,
        ): ServiceBindException? {
            try {
                onUndeliveredElement(element)
            } catch (ex: Throwable) {
                if (undeliveredElementException == null ||
                    undeliveredElementException.cause === ex
                ) {
                    return ServiceBindException("Exception in undelivered element handler for $element", ex)
                } else {
                    undeliveredElementException.addSuppressed(ex)
                }
            }
            return undeliveredElementException
        }

        /**
         * The value is rounded up first and then converted. For example, 2.1f becomes 3 and -2.1f
         * becomes -2.
         */
        @JvmStatic
        fun ceilToInt(value: Float): Int {
            return Rounding.roundToInt(ceil(value))
        }

        /** Pins a widget whose dimension behaviour is 4 to both edges of the container on each axis. */
        @JvmStatic
        fun constrainToParent(container: ContainerWidget, system: EquationSystem, widget: Widget) {
            // Both resolutions are reset first, so an axis that is not pinned below is left at -1.
            widget.horizontalResolution = -1
            widget.verticalResolution = -1
            val parentHorizontal = container.dimensionBehaviors[0]
            val behaviors = widget.dimensionBehaviors
            // An axis is pinned only when the widget's behaviour on it is 4 and the container's
            // behaviour on it is not 2. The two axes are checked independently.
            if (parentHorizontal != 2 && behaviors[0] == 4) {
                val left = widget.left
                val leftMargin = left.margin
                val containerWidth = container.measuredWidth()
                val right = widget.right
                val rightEdge = containerWidth - right.margin
                left.solverVariable = system.createVariable(left)
                right.solverVariable = system.createVariable(right)
                system.addEquality(left.solverVariable, leftMargin)
                system.addEquality(right.solverVariable, rightEdge)
                // With a container width of 300 and margins of 10 left and 20 right, the left edge
                // sits at 10, the right edge at 280, and the width is 270.
                widget.horizontalResolution = 2
                widget.x = leftMargin
                val width = rightEdge - leftMargin
                widget.width = width
                val minWidth = widget.minWidth
                // The width is raised to minWidth when the margins leave less room. For example, a
                // 300 container with margins of 150 each gives 0, which becomes minWidth.
                if (width < minWidth) {
                    widget.width = minWidth
                }
            }
            if (container.dimensionBehaviors[1] != 2 && behaviors[1] == 4) {
                val top = widget.top
                val topMargin = top.margin
                val containerHeight = container.measuredHeight()
                val bottom = widget.bottom
                val bottomEdge = containerHeight - bottom.margin
                top.solverVariable = system.createVariable(top)
                bottom.solverVariable = system.createVariable(bottom)
                system.addEquality(top.solverVariable, topMargin)
                system.addEquality(bottom.solverVariable, bottomEdge)
                // A baseline variable is added only when the baseline distance is positive or
                // visibility is 8. It is set to the baseline distance below the top margin.
                if (widget.baselineDistance > 0 || widget.visibility == 8) {
                    val baseline = widget.baseline
                    baseline.solverVariable = system.createVariable(baseline)
                    system.addEquality(baseline.solverVariable, widget.baselineDistance + topMargin)
                }
                widget.verticalResolution = 2
                widget.y = topMargin
                val height = bottomEdge - topMargin
                widget.height = height
                val minHeight = widget.minHeight
                if (height < minHeight) {
                    widget.height = minHeight
                }
            }
        }

        @JvmStatic
        fun UiModifier.clip(shape: ShapeSpec): UiModifier {
            return androidx.compose.ui.graphics.a_2.b(this, 0.0f, 0.0f, 0.0f, shape, true, 124927)
        }
    }
}

// The modal keeps its options without their item type; each section's options are of one type.
@Suppress("UNCHECKED_CAST")
private fun <T : DisplayNamed> List<ExploreDealsFilterItem<out DisplayNamed>>.typed(): List<ExploreDealsFilterItem<T>> =
    this as List<ExploreDealsFilterItem<T>>
