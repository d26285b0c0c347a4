/*
 * Lists two failure kinds: failing to complete or failing to cancel a passenger assist.
 */
package app.dorradex

enum class DorraDexFailureType {
    COMPLETE_PASSENGER_ASSIST_FAILURE,
    CANCEL_PASSENGER_ASSIST_FAILURE
}
