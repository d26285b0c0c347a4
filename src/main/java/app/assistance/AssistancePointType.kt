/*
 * Names the points at which assistance is requested: departure station, destination station, or
 * anything else.
 */
package app.assistance

enum class AssistancePointType {
    DEPARTURE_STATION,
    DESTINATION_STATION,
    OTHER
}
