/*
 * Stateless static helpers that map integer codes to names, check several dependencies for null,
 * do small arithmetic and string building, and parse targeting conditions from JSON. The members
 * share no state and can be called in any order.
 */
package app.ui2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import kotlin.jvm.internal.Intrinsics
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import org.json.JSONArray
import targeting.DefaultEventCondition
import targeting.TargetingCondition

object AssortedUtils {
    @JvmStatic
    fun directionName(direction: Int): String {
        // Codes other than 1 and 2 throw rather than return a name.
        return when (direction) {
            1 -> "out"
            2 -> "ret"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun ticketTypeName(type: Int): String {
        // Only codes 1 to 10 have names, and any other code throws.
        return when (type) {
            1 -> "FILE_UPLOAD"
            2 -> "COLLECTION_REFERENCE"
            3 -> "APPLE_WALLET_SHARE"
            4 -> "FILE_SHARE"
            5 -> "PRINTED_ETICKET"
            6 -> "PAPER_ROLL_TICKET"
            7 -> "GOOGLE_WALLET_SHARE_INSTRUCTIONS"
            8 -> "APPLE_WALLET_SHARE_INSTRUCTIONS"
            9 -> "FILE_SHARE_INSTRUCTIONS"
            10 -> "CREDIT_CARD_PAPER_TICKET"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun stateName(state: Int): String {
        // Unlike directionName and ticketTypeName, an unknown state returns the string "null"
        // rather than throwing.
        return when (state) {
            1 -> "UNKNOWN"
            2 -> "NONE"
            3 -> "READY"
            4 -> "FIRED"
            else -> "null"
        }
    }

    @JvmStatic
    fun checkNotNulls(
        p1: RunnerContextImpl?,
        p1Name: String,
        p2: SessionManagerImpl?,
        p2Name: String,
        p3: AnalyticsTracker?,
        p3Name: String,
        p4: ConfigManager?,
        p4Name: String,
        p5: NetworkTraceRepository?,
        p5Name: String,
    ) {
        // The checks run in argument order and stop at the first null, which throws with the
        // paired name in its message.
        Intrinsics.checkNotNullParameter(p1, p1Name)
        Intrinsics.checkNotNullParameter(p2, p2Name)
        Intrinsics.checkNotNullParameter(p3, p3Name)
        Intrinsics.checkNotNullParameter(p4, p4Name)
        Intrinsics.checkNotNullParameter(p5, p5Name)
    }

    @JvmStatic
    fun lerp(value: Float, origin: Float, scale: Float, offset: Float): Float {
        // Shifts value by origin, then scales and offsets it; for example, value 5, origin 1,
        // scale 2 and offset 3 give (5-1)*2+3 = 11.
        return (value - origin) * scale + offset
    }

    @JvmStatic
    fun hashCombine(
        hash1: List<*>,
        index: Int,
        hash2: Int,
    ): Int {
        // Equal list contents give equal results; for example, a listHash of 10, index 2 and hash2
        // 3 give 3*(2+10) = 36, and Int overflow wraps around.
        val listHash = hash1.hashCode()
        return hash2 * (index + listHash)
    }

    @JvmStatic
    fun appendAll(
        builder: StringBuilder,
        prefix: String,
        suffix: String,
        str1: String,
        initial: String,
    ): String {
        // The four strings are appended in argument order, and the return value includes any text
        // the builder already held.
        builder.append(prefix)
        builder.append(suffix)
        builder.append(str1)
        builder.append(initial)
        return builder.toString()
    }


    @JvmStatic
    fun appendBoolAndString(
        builder: StringBuilder,
        flag: Boolean,
        value: String
    ): String {
        // The Boolean is appended as "true" or "false", before the string.
        builder.append(flag)
        builder.append(value)
        return builder.toString()
    }

    /** The conditions of a campaign's default-event modules, one per module. */
    fun parseModules(modules: JSONArray): List<TargetingCondition<*>> =
        (0 until modules.length()).map { DefaultEventCondition(modules.getJSONObject(it)) }

}
