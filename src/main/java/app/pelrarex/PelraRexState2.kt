/*
 * Holds in-memory state for one ticket import: the latest mapped error, imported barcode or CTR
 * tickets and their wrappers, a transaction number, a pricing summary and a ticket count. Setting
 * either ticket list rebuilds the wrapper list from that list alone. Overrides set on earlier
 * wrappers are therefore dropped, while both typed lists stay stored. reset clears tickets and
 * count but keeps the error, transaction number and pricing summary.
 */
package app.pelrarex

import app.storage.StorageProvider
import app.zenlerel.PelraRexInput
import core.model.shared.PricingSummary
import core.model.pelraRex.ImportedBarcodeTicketResponse
import core.model.pelraRex.ImportedCtrTicketResponse

class PelraRexState2(
    private val storage: StorageProvider,
    private val errorReporter: PelraRexErrorTracker
) : PelraRexState {

	companion object {
		const val TICKET_IMPORT_INTRO_MODAL_SHOWN_KEY = "TICKET_IMPORT_INTRO_MODAL_SHOWN"
	}

	private var importError: PelraRexErrorType? = null
	private var ticketResponses: ArrayList<ImportedTicketWrapper>? = null
	private var barcodeTickets: List<ImportedBarcodeTicketResponse>? = null
	private var ctrTickets: List<ImportedCtrTicketResponse>? = null
	private var transactionNumber: String? = null
	private var pricingSummary: PricingSummary? = null
	private var selectedIndex: Int? = null

	override fun getErrorType(): PelraRexErrorType? = importError

	/**
	 * Only the error is cleared; tickets and other fields are untouched.
	 */
	override fun clearSelection() {
		importError = null
	}

	override fun setError(error: ImportError) {
		// The specific ImportError is reported before it is reduced to its coarse errorCode for
		// storage.
		errorReporter.trackError(error)
		importError = error.errorCode
	}

	override fun getBarcodeTickets(): List<ImportedBarcodeTicketResponse>? =
		barcodeTickets

	override fun setCtrTickets(tickets: List<ImportedCtrTicketResponse>) {
		ctrTickets = tickets
		ticketResponses = ArrayList(tickets.map { ImportedTicketWrapper(it) })
	}

	override fun getCtrTickets(): List<ImportedCtrTicketResponse>? = ctrTickets

	override fun getCtr(): String? = transactionNumber

	override fun getPricingSummary(): PricingSummary? = pricingSummary

	override fun setPricingSummary(pricingSummary: PricingSummary?) {
		this.pricingSummary = pricingSummary
	}

	/**
	 * Barcode tickets take precedence; an empty barcode list yields null from firstOrNull and
	 * falls through to the CTR list.
	 */
	override fun getLoyaltyDetails(): PelraRexInput? =
		barcodeTickets?.firstOrNull() ?: ctrTickets?.firstOrNull()

	override fun setBarcodeTickets(tickets: List<ImportedBarcodeTicketResponse>) {
		barcodeTickets = tickets
		ticketResponses = ArrayList(tickets.map { ImportedTicketWrapper(it) })
	}

	override fun getImportedItems(): List<ImportedTicketWrapper>? = ticketResponses

	override fun setCtr(transactionNumber: String) {
		this.transactionNumber = transactionNumber
	}

	/**
	 * The count is kept in the field named selectedIndex and returned unchanged by getTicketCount.
	 */
	override fun setTicketCount(count: Int?) {
		selectedIndex = count
	}

	override fun getTicketCount(): Int? = selectedIndex

	override fun clearErrors() {
		// Persists the intro-modal-shown flag as the string "true"; importError is left as it was.
		storage.saveString(TICKET_IMPORT_INTRO_MODAL_SHOWN_KEY, "true")
	}

	override fun reset() {
		ticketResponses = null
		barcodeTickets = null
		ctrTickets = null
		selectedIndex = null
	}
}
