/*
 * Contract for reading health-check data and a settable shutdown state.
 */
package app.health

import core.model.HealthCheckResponse

interface HealthCheckSource {
    fun fetchHealthCheck(): HealthCheckResponse?
    fun isShutdown(): Boolean
    fun setShutdown(shutdown: Boolean)
}
