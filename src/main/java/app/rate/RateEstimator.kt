/*
 * Estimates a rate of change from up to 20 timed points held in a ring buffer. computeRate walks
 * backwards from the slot at cursor, collecting values and negated ages. It stops at a point more
 * than 100 time units older than the newest, or more than 40 away from the previous point. It then
 * derives a slope from those points and scales it by 1000. It returns 0 when the slot at cursor is
 * empty or fewer than minPoints points were collected.
 */
package app.rate

import app.util.PriceFormatter
import kotlin.math.abs
import kotlin.math.sign
import kotlin.math.sqrt

/**
 * Estimates the rate of change of a series of timed data points.
 */
class RateEstimator {

    private val inverted = false
    // the actual strategy to use:
    private val strategy: EstimatorStrategy = EstimatorStrategy.LINEAR_REGRESSION
    // fewest data points needed for an estimate
    private val minPoints = when (strategy) {
        // With the strategy fixed to LINEAR_REGRESSION, minPoints evaluates to 3.
        EstimatorStrategy.LINEAR_REGRESSION -> 3
        EstimatorStrategy.POLY_FIT -> 2
    }

    private var cursor = 0
    /**
     * Ring buffer of recent points: computeRate reads backwards from cursor, wraps from 0 to
     * HISTORY_SIZE - 1 and stops at the first null slot.
     */
    private val history = arrayOfNulls<DataPointAtTime>(HISTORY_SIZE)

    /**
     * Returns the estimated rate, based on the available data.
     */
    fun computeRate(): Float {
        val xs = arrayListOf<Float>()
        val ys = arrayListOf<Float>()

        // Local copy, so the backward walk leaves the field unchanged.
        var cursor = cursor
        val first = history[cursor]
            ?: return 0f // don't bother computing if there are no data points

        // go in the direction from most recent towards oldest
        var lastPoint = first
        var i = 0
        while (i < HISTORY_SIZE) {
            val point = history[cursor] ?: break
            val timeSinceNow = (first.time - point.time).toFloat()
            val severalSamplesAgo = abs(point.time - lastPoint.time).toFloat()
            // Example: with the newest time at 1000 and earlier points at 980, 950 and 905, the
            // point at 905 is only 95 behind the newest but 45 behind 950, so the walk stops with
            // three points, just meeting minPoints.
            if (timeSinceNow > 100.0F || severalSamplesAgo > 40.0F) {
                break
            }

            xs.add(point.dataPoint)
            // Times are stored as negative ages, so the newest point sits at 0 and older points at
            // negative values.
            ys.add(-timeSinceNow)
            i++

            cursor--
            if (cursor < 0) {
                cursor = HISTORY_SIZE - 1
            }
            lastPoint = point
        }
        if (i < minPoints) {
            return 0f // not enough data points; no estimate can be done
        }

        val resultFloat: Float = when (strategy) {
            EstimatorStrategy.LINEAR_REGRESSION -> {
                val line = try {
                    // fitLine receives the times first and the values second, and element 1 of its
                    // result becomes the rate; an IllegalArgumentException falls back to
                    // DEAD_RATE.
                    PriceFormatter.fitLine(ys, xs)[1]
                } catch (ex: IllegalArgumentException) {
                    null
                }
                line ?: DEAD_RATE
            }
            EstimatorStrategy.POLY_FIT -> {
                val size = xs.size
                if (size < 2) {
                    DEAD_RATE
                } else if (size == 2) {
                    if (ys[0] == ys[1]) {
                        DEAD_RATE
                    } else {
                        (if (inverted) xs[0] else xs[0] - xs[1]) / (ys[0] - ys[1])
                    }
                } else {
                    // Walks adjacent pairs from oldest to newest, skipping pairs with equal times.
                    // Each pair's slope is added, weighted by its own magnitude, against the
                    // signed root of twice the running sum. The oldest pair's contribution is
                    // halved.
                    var m1 = 0.0f
                    var index1 = size - 1
                    val lastIndex = index1
                    while (index1 > 0) {
                        if (ys[index1] == ys[index1 - 1]) {
                            index1 -= 1
                            continue
                        }

                        val oldM = m1
                        val s = oldM.sign
                        val sqr = abs(oldM) * 2
                        val m = s * sqrt(sqr)

                        val mNew = (if (inverted) {
                            -xs[index1 - 1]
                        } else {
                            xs[index1] - xs[index1 - 1]
                        }) / (ys[index1] - ys[index1 - 1])

                        m1 += abs(mNew) * (mNew - m)

                        if (index1 == lastIndex) {
                            m1 *= 0.5f
                        }
                        index1 -= 1
                    }

                    // The result is sign(m1) * sqrt(2 * |m1|); for example, m1 = 8 gives 4.
                    val s = m1.sign
                    val sqr = abs(m1) * 2
                    val m = s * sqrt(sqr)
                    m
                }
            }
        }
        // Scaled by 1000, so a slope of 0.002 becomes 2.
        return resultFloat * 1000
    }

    companion object {
        private const val DEAD_RATE = 0f
        private const val HISTORY_SIZE = 20

    }
}

enum class EstimatorStrategy {
    LINEAR_REGRESSION,
    POLY_FIT
}
