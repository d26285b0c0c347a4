/*
 * Gathers small helpers on one singleton. Matrices are 4x4 float arrays in column-major order,
 * with the translation in slots 12 to 14. transformPoint and transformRect apply them to points
 * packed into a Long, and findLineIndex searches a sorted offset table. The object also acts as
 * logger, DNS resolver and object factory: log runs each message through redactSensitive before
 * forwarding it, and create hands out a fresh deque on every call.
 */
package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import okhttp3.Dns as DnsResolver
import app.network.logger
import app.network.redactSensitive
import com.google.android.gms.internal.measurement.zzaio as zzoj
import factory.ObjectFactory
import geometry.DensityUnit
import androidx.compose.ui.geometry.MutableRect as Rect
import androidx.compose.ui.unit.Dp
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.ArrayDeque
import kotlin.math.max
import kotlin.math.min
import io.ktor.client.plugins.logging.Logger
import androidx.compose.foundation.layout.PaddingValues
import pool.ObjectPool
import text.LineTable

object AppHelpers : ContextProvider, Logger, ObjectFactory, DnsResolver {

    /**
     * Builds a new array on each call, so callers may change it freely; the ones sit at indices 0,
     * 5, 10 and 15.
     */
    fun identityMatrix(): FloatArray = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )

    @Composable
    fun rememberPaddingValues(): PaddingValues = remember(6f, 12f, 8f, 8f) {
        // The order is start, top, end, bottom. Because the remember keys are constants, the value
        // is built once per call site and kept across recompositions.
        PaddingValues(Dp(6f), Dp(12f), Dp(8f), Dp(8f))
    }

    /**
     * Applies m to (x, y, 0, 1) and divides by the resulting w, so with the identity matrix (2, 3)
     * comes back as (2, 3). When w is zero the inverse is forced to 0, and the point becomes (0,
     * 0) instead of infinity.
     */
    fun transformPoint(m: FloatArray, packed: Long): Long {
        val x = DensityUnit.unpackX(packed)
        val y = DensityUnit.unpackY(packed)
        val wInv = (1f / (m[3] * x + m[7] * y + m[15])).let { if (it.isInfinite() || it.isNaN()) 0f else it }
        val tx = (x * m[0] + y * m[4] + m[12]) * wInv
        val ty = (x * m[1] + y * m[5] + m[13]) * wInv
        return SearchRequests.packFloats(tx, ty)
    }

    /**
     * Replaces r in place with the axis-aligned bounds of its four transformed corners. The min
     * and max calls are needed because a rotation or a negative scale can reorder the corners:
     * scaling x by -1 turns left 0, right 10 into left -10, right 0.
     */
    fun transformRect(m: FloatArray, r: Rect) {
        val t1 = transformPoint(m, SearchRequests.packFloats(r.left, r.top))
        val t2 = transformPoint(m, SearchRequests.packFloats(r.left, r.bottom))
        val t3 = transformPoint(m, SearchRequests.packFloats(r.right, r.top))
        val t4 = transformPoint(m, SearchRequests.packFloats(r.right, r.bottom))
        r.left = min(min(DensityUnit.unpackX(t1), DensityUnit.unpackX(t2)), min(DensityUnit.unpackX(t3), DensityUnit.unpackX(t4)))
        r.top = min(min(DensityUnit.unpackY(t1), DensityUnit.unpackY(t2)), min(DensityUnit.unpackY(t3), DensityUnit.unpackY(t4)))
        r.right = max(max(DensityUnit.unpackX(t1), DensityUnit.unpackX(t2)), max(DensityUnit.unpackX(t3), DensityUnit.unpackX(t4)))
        r.bottom = max(max(DensityUnit.unpackY(t1), DensityUnit.unpackY(t2)), max(DensityUnit.unpackY(t3), DensityUnit.unpackY(t4)))
    }

    fun setIdentity(m: FloatArray) {
        for (i in 0 until 4) {
            for (j in 0 until 4) {
                m[i * 4 + j] = if (i == j) 1f else 0f
            }
        }
    }

    // Binary search for offset + 1; when absent, returns its insertion point.
    fun findLineIndex(lt: LineTable, offset: Int): Int {
        // Returns the matching index if one is found. Otherwise it returns lo, because the
        // negative insertion point is inverted back. With offsets 0, 5, 10: offset 4 searches for
        // 5 and returns 1, offset 6 returns 2, and an empty table returns 0. offsets must be
        // ascending and hold at least lines.size entries.
        val o = offset + 1
        val n = lt.lines.size
        val offsets = lt.offsets
        var lo = 0
        var hi = n - 1
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint non-negative even if lo + hi overflows.
            val mid = (lo + hi) ushr 1
            val midVal = offsets[mid]
            if (midVal < o) lo = mid + 1
            else if (midVal > o) hi = mid - 1
            else return mid
        }
        val insertionPoint = -lo - 1
        return if (insertionPoint < 0) insertionPoint.inv() else insertionPoint
    }

    /**
     * Post-multiplies m by a translation, so the new last column is m times (dx, dy, 0, 1). On the
     * identity matrix, translate(5, 7) leaves 5 and 7 in slots 12 and 13 and all other slots
     * unchanged.
     */
    fun translate(m: FloatArray, dx: Float, dy: Float) {
        val r1 = m[0] * dx + m[4] * dy + m[8] * 0f + m[12]
        val r2 = m[1] * dx + m[5] * dy + m[9] * 0f + m[13]
        val r3 = m[2] * dx + m[6] * dy + m[10] * 0f + m[14]
        val r4 = m[3] * dx + m[7] * dy + m[11] * 0f + m[15]
        m[12] = r1
        m[13] = r2
        m[14] = r3
        m[15] = r4
    }

    override fun log(message: String) {
        logger.log(redactSensitive(message))
    }

    /**
     * Only a NullPointerException is rewrapped, and it is kept as the cause. An
     * UnknownHostException or any other failure from getAllByName passes through unchanged.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            throw UnknownHostException("$hostname" + "Broken system behaviour for dns lookup of ").apply { initCause(e) }
        }
    }

    override fun create(): Any = ArrayDeque<Any>()

    override fun zza(): Any {
        // Ensures the flag registry is loaded.
        FlagRegistry.flags
        return zzoj.zzv()
    }

    val pool = ObjectPool<Any>(1)

    /**
     * Each buffer exists once for the whole process because it lives on the singleton, so its
     * contents persist between callers.
     */
    val buffer = ByteArray(1024)
    val indexBuffer = IntArray(1024)
}
