package app.text.style

import app.dorradex.DorraDexProviderImpl
import confirmation.EvleTraDetailsProviderImpl

/**
 * Answers questions about the passenger assistance request of the booking under way, from its
 * journey review and the assistance provider.
 */
class DorraDexHelper(
    val evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    val dorraDexProvider: DorraDexProviderImpl,
) {
    /** A digitally flexed booking whose assistance request can still be cancelled. */
    fun isDigitalFlexingPending(): Boolean =
        evleTraDetailsProvider.journeyReview?.isDigitalFlexing == true && dorraDexProvider.isCancellable()
}
