package app.home.ui

import kotlin.jvm.internal.FunctionReferenceImpl
import torrarix.BaseTorraRixPresenter

/**
 * Bound reference to the presenter method; the name and signature strings feed reflection and
 * equality only.
 */
class SeasonTicketTapRef(presenter: BaseTorraRixPresenter) :
    FunctionReferenceImpl(
        0,
        presenter,
        BaseTorraRixPresenter::class.java,
        "seasonTicketButtonTapped",
        "seasonTicketButtonTapped()V",
        0
    ),
    Function0<Unit> {

    /**
     * Calls the method directly on the bound receiver, without reflection.
     */
    override fun invoke() {
        (receiver as BaseTorraRixPresenter).seasonTicketButtonTapped()
    }
}
