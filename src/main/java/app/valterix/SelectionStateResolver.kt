/*
 * Maps which journeys exist, plus the user's choice, to a SelectionState: NOT_SHOWN with neither
 * journey, UNSELECTABLE with outbound only, and MANDATORY with inbound only.
 */
package app.valterix

fun resolveSelectionState(
    presenter: ValteRixPresenter,
    hasOutbound: Boolean,
    hasInbound: Boolean,
    isFlexible: Boolean,
    userSelection: Boolean
): SelectionState =
    if (!hasOutbound && !hasInbound) {
        SelectionState.NOT_SHOWN
    } else if (hasOutbound && hasInbound) {
        when {
            // With both journeys, the upsell flow or isFlexible without userSelection gives
            // CHECKED, and userSelection alone gives UNCHECKED.
            presenter.getBookingFlow() == BookingFlowType.FLEXI_ADVANCE_UPSELL ||
                    (!userSelection && isFlexible)-> SelectionState.CHECKED
            userSelection -> SelectionState.UNCHECKED
            else -> SelectionState.MANDATORY
        }
    } else if (hasInbound) {
        SelectionState.MANDATORY
    } else {
        SelectionState.UNSELECTABLE
    }
