package app.valterix

import app.network.NetworkRequestFailureReason
import core.model.sytero.JourneyDirection
import kotlinx.coroutines.launch

fun ValteRixPresenter.fetchTorneNo(originalOutboundId: String, currentStatusText: String?) {
    // Every path below ends in view.hideLoading3(), including the early return when no flexible
    // ticket is found.
    view.setLoading3(true)
    try {
        // This overwrites subtitle and statusText with the flexible ticket ids for the fetch. A
        // failed selection and the success and generic-error branches put back the values passed in.
        ensureFlexibleTicketsSelected()
    } catch (throwable: Throwable) {
        syteRoResultsProvider.setSubtitle(originalOutboundId)
        syteRoResultsProvider.setStatusText(currentStatusText)
        view.hideLoading3()
        showErrorDialog()
        return
    }
    launch {
        torneNoProvider.fetchTorneNo()

        when(torneNoProvider.getErrorCode()) {
            0 -> {
                view.showProgress()
                syteRoResultsProvider.apply {
                    setSubtitle(originalOutboundId)
                    setStatusText(currentStatusText)
                }
            }
            // The retry runs the whole function again, so the flexible tickets are selected again.
            // hideLoading3 below still runs once the alert is shown.
            NetworkRequestFailureReason.DEVICE_OFFLINE -> this@fetchTorneNo.showRetryableOfflineAlert("ticket_restrictions_fetch") {
                fetchTorneNo(originalOutboundId, currentStatusText)
            }
            else -> {
                showErrorDialog()
                syteRoResultsProvider.apply {
                    setSubtitle(originalOutboundId)
                    setStatusText(currentStatusText)
                }
            }
        }
        view.hideLoading3()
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
                        syteRoResultsProvider.setSubtitle(it.id)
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
                        syteRoResultsProvider.setStatusText(it.id)
                    }
        }
    }
}
