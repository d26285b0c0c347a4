/*
 * Gathers eleven unrelated orderings into one Comparator, chosen by kind at construction. compare
 * casts both arguments to the type that kind expects and returns a value that starts at 0, so a
 * branch that sets nothing reports the two items as equal. Kinds 0 to 9 each have their own
 * branch, and any other value uses the report-item ordering.
 */
package app.callbacks2

import android.util.Size
import androidx.camera.core.impl.Config
import app.guard.CrashGuard
import app.events.Comparable
import app.eventsort.EventSorter
import app.history.TimestampedItem
import app.messaging.ReportItem
import app.ui2.ItemLayoutParams
import app.util.Pair2
import crashlytics.CrashlyticsReportPersistence
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import java.io.File
import java.util.Comparator

/**
 * Comparator whose ordering rule is chosen by [kind].
 */
class SwitchComparator(val kind: Int) : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        var returnValue = 0
        when (kind) {
            0 -> {
                o1 as Size
                o2 as Size
                // Areas are computed as Long so large sizes cannot overflow int. For example,
                // 4000x3000 = 12,000,000 against 1920x1080 = 2,073,600 gives signum 1, so the
                // larger area sorts later.
                returnValue = java.lang.Long.signum(o1.width.toLong() * o1.height - o2.width.toLong() * o2.height)
            }
            1 -> {
                o1 as Config.Option<*>
                o2 as Config.Option<*>
                returnValue = o1.id.compareTo(o2.id)
            }
            2 -> {
                o1 as ItemLayoutParams
                o2 as ItemLayoutParams
                val itemLayoutParamsA = o1.zOrder
                val itemLayoutParamsB = o2.zOrder
                // Items are ordered by z first, and placeOrder breaks ties. Float.compare gives a
                // consistent order even for NaN and -0.0.
                returnValue = if (itemLayoutParamsA == itemLayoutParamsB) {
                    o1.placeOrder.compareTo(o2.placeOrder)
                } else {
                    java.lang.Float.compare(itemLayoutParamsA, itemLayoutParamsB)
                }
            }
            3 -> {
                o1 as Pair2
                o2 as Pair2
                // Pairs are ordered by span, second minus first. For example, (2,10) has span 8
                // and (5,7) has span 2, giving 8 - 2 = 6, so the wider pair sorts later.
                returnValue = (o1.second as Number).toInt() - (o1.first as Number).toInt() - ((o2.second as Number).toInt() - (o2.first as Number).toInt())
            }
            4 -> {
                o1 as ByteArray
                o2 as ByteArray
                // A shorter array always sorts first, whatever its content. For equal lengths, the
                // first differing byte decides, compared as signed: [1, -1] against [1, 2] gives
                // -1 - 2 = -3. Identical arrays give 0.
                if (o1.size == o2.size) {
                    for (i2 in o1.indices) {
                        val b1 = o1[i2]
                        val b2 = o2[i2]
                        if (b1 != b2) {
                            returnValue = b1 - b2
                            break
                        }
                    }
                } else {
                    returnValue = o1.size - o2.size
                }
            }
            5 -> {
                o1 as Comparable
                o2 as Comparable
                // While EventSorter is guarded, the comparison is skipped and the result is 0. A
                // throw is reported and also leaves 0.
                if (!CrashGuard.isGuarded(EventSorter::class.java)) {
                    try {
                        returnValue = o1.compareWith(o2)
                    } catch (e: Throwable) {
                        CrashGuard.reportCrash(EventSorter::class.java, e)
                    }
                }
            }
            6 -> {
                o1 as Comparable
                o2 as Comparable
                returnValue = o1.compareWith(o2)
            }
            7 -> {
                o1 as TimestampedItem
                o2 as TimestampedItem
                // Items without a timestamp come first, the rest newest first
                val i0 = o1.timestamp ?: return if (o2.timestamp == null) 0 else -1
                val i1 = o2.timestamp ?: return 1
                // For example, timestamps 5 and 9 give 9.compareTo(5) > 0, so the item stamped 9
                // comes before the one stamped 5.
                returnValue = i1.compareTo(i0)
            }
            8 -> {
                o1 as File
                o2 as File
                returnValue = CrashlyticsReportPersistence.c(o1, o2)
            }
            9 -> {
                o1 as File
                o2 as File
                returnValue = CrashlyticsReportPersistence.a(o1, o2)
            }
            else -> {
                o1 as ReportItem
                o2 as ReportItem
                returnValue = InAppMessageStreamManager.q(o1, o2)
            }
        }
        return returnValue
    }
}
