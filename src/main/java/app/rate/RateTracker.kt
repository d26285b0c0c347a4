package app.rate

import units.DensityUnit

/**
 * Holds a primary and a secondary rate estimator together with the time of the last data point.
 */
class RateTracker {

    private var lastTime: Long = DensityUnit.DEFAULT

    /**
     * Two independent estimators, each with its own 20-slot history.
     */
    private val primary = RateEstimator()
    private val secondary = RateEstimator()
}
