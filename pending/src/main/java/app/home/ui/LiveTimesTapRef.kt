package app.home.ui

import core.screen.home.HomePresenterBase
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to the presenter method; the name and signature strings feed reflection and
 * equality only.
 */
class LiveTimesTapRef(presenter: HomePresenterBase) :
    FunctionReferenceImpl(
        0,
        presenter,
        HomePresenterBase::class.java,
        "onGetLiveTimesTapped",
        "onGetLiveTimesTapped()V",
        0
    ),
    Function0<Unit> {

    override fun invoke() {
        (receiver as HomePresenterBase).onGetLiveTimesTapped()
    }
}
