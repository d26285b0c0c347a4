package app.aldadex

/**
 * Callers choose a branch through callbacks instead of reading the item list.
 */
interface PelraRexEligibilityGate {
    /** True when there is at least one imported ticket item to import. */
    fun hasTicketsToImport(): Boolean

    /**
     * When ticket import is enabled and there are tickets to import, hands the items to the
     * submitter and runs [onHasTickets]; otherwise runs [onNoTickets].
     */
    fun ifTicketsToImport(onHasTickets: () -> Unit, onNoTickets: () -> Unit)
}
