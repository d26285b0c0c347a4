/*
 * Runs one of two deferred UI updates chosen by type, casting its three untyped arguments to what
 * that branch expects. Type 0 shows the account perks carousel and hands it the offers, the host
 * activity's click debouncer, the callback and the flag. Every other type pushes one coach's seat
 * availability into the seat map web view as a JavaScript call.
 */
package app.dispatch2

import kotlinx.android.synthetic.`_$_findCachedViewById`
import android.view.View
import android.webkit.WebView
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import co.uk.peldemex.screen.home.PerksCarouselView
import co.uk.peldemex.screen.seatmap.SeatMapActivity
import com.google.gson.Gson
import core.model.SeatAvailabilityResponse
import kotlin.reflect.KFunction
import app.offers.OfferBase
import uk.co.icectoc.customer.R

internal class DeferredPerksAction(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val flag: Boolean,
    val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            PerksLanguageAction -> {
                // These casts throw ClassCastException when the arguments arrive in another order
                // or kind than this branch assumes.
                val fragment = first as Perks2LoggedInFragment
                val perksCards = second as List<*>
                val callback = third as KFunction<*>
                (fragment.`_$_findCachedViewById`(R.id.accountPerksCarouselView) as PerksCarouselView)
                    .visibility = View.VISIBLE
                val carousel = fragment.`_$_findCachedViewById`(R.id.accountPerksCarouselView) as PerksCarouselView
                val settings = fragment.hostActivity
                @Suppress("UNCHECKED_CAST")
                carousel.setPerks(perksCards as List<OfferBase>, settings.clickDebouncer, callback as (OfferBase) -> Unit, flag)
            }
            else -> {
                val seatAvailabilityResponse = first as SeatAvailabilityResponse
                val activity = second as SeatMapActivity
                val coachId = third as String
                val isInBasket = flag
                // The JSON is inlined as a script literal, so coach id "C" in the basket gives
                // setCoachSeatAvailability('C', <json>, true); the result callback is null, so the
                // script's return value is ignored.
                val seatAvailabilityJson = Gson().toJson(seatAvailabilityResponse.seatAvailability)
                (activity.`_$_findCachedViewById`(R.id.seatMapWebView) as WebView).evaluateJavascript(
                    "setCoachSeatAvailability('$coachId', $seatAvailabilityJson, $isInBasket)",
                    null
                )
            }
        }
    }

    private companion object {
        private const val PerksLanguageAction = 0
    }
}
