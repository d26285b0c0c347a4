package app.home.ui

import core.screen.home.HomePresenterBase
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to the presenter method; the name and signature strings feed reflection and
 * equality only.
 */
class LiveServiceUpdatesTapRef(presenter: HomePresenterBase) :
    FunctionReferenceImpl(
        0,
        presenter,
        HomePresenterBase::class.java,
        "onLiveServiceUpdatesTapped",
        "onLiveServiceUpdatesTapped()V",
        0
    ),
    Function0<Unit> {

    /**
     * Calls the method directly on the bound receiver, without reflection.
     */
    override fun invoke() {
        (receiver as HomePresenterBase).onLiveServiceUpdatesTapped()
    }
}
