/*
 * Contract for adding and reading stored check-in requests.
 */
package app.checkin

import core.repository.checkIn.CheckInRequest

interface CheckInStore {
    fun addRequest(request: CheckInRequest)
    fun getRequests(): List<CheckInRequest>
}
