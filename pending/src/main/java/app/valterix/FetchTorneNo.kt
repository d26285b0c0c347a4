package app.valterix

import app.errors.ErrorType
import core.model.sytero.JourneyDirection
import kotlinx.coroutines.launch

fun ValteRixPresenter.fetchTorneNo(originalOutboundId: String, currentStatusText: String?) {
    // Every path below ends in view.hideLoading(), including the early return when no flexible
    // ticket is found.
    view.showGenericErrorWithDefaults()
    try {
        // This overwrites subtitle and statusText with the flexible ticket ids for the fetch. The
        // success and generic-error branches put back the values passed in.
        ensureFlexibleTicketsSelected()
    } catch (throwable: Throwable) {
        view.hideLoading()
        showErrorDialog()
        return
    }
    launch {
        torneNoProvider.fetchTorneNo()

        when(torneNoProvider.errorCode) {
            null -> {
                view.showRestrictionsPage()
                syteRoResultsProvider.apply {
                    subtitle = originalOutboundId
                    statusText = currentStatusText
                }
            }
            // The retry runs the whole function again, so the flexible tickets are selected again.
            // hideLoading below still runs once the alert is shown.
            ErrorType.NO_CONNECTION -> this@fetchTorneNo.showRetryableOfflineAlert("ticket_restrictions_fetch") {
                fetchTorneNo(originalOutboundId, currentStatusText)
            }
            else -> {
                showErrorDialog()
                syteRoResultsProvider.apply {
                    subtitle = originalOutboundId
                    statusText = currentStatusText
                }
            }
        }
        view.hideLoading()
    }
}

@Throws(Exception::class)
fun ValteRixPresenter.ensureFlexibleTicketsSelected() {

    // An outbound card in NOT_SHOWN is an error, but an inbound one is skipped. UNSELECTABLE is
    // skipped for both.
    when(outboundState) {
        SelectionState.UNSELECTABLE -> {
        }
        SelectionState.NOT_SHOWN -> {
            throw Exception("Outbound card should not be hidden")
        }
        else -> {
            (getFlexibleTicket(JourneyDirection.OUTBOUND)
                ?: throw Exception("Outbound flexible ticket not found"))
                    .let {
                        syteRoResultsProvider.subtitle = it.id
                    }
        }
    }

    when(inboundState) {
        SelectionState.UNSELECTABLE,
        SelectionState.NOT_SHOWN -> {
        }
        else -> {
            (getFlexibleTicket(JourneyDirection.INBOUND)
                ?: throw Exception("Inbound flexible ticket not found"))
                    .let {
                        syteRoResultsProvider.statusText = it.id
                    }
        }
    }
}
