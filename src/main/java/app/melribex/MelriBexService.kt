package app.melribex

import core.model.melriBexOptIn.MelriBexOptInRequest
import core.model.melriBexOptIn.MelriBexOptInResponse

interface MelriBexService {
    /**
     * The request body may be null; the response comes wrapped in a Result.
     */
    suspend fun optInToMelriBex(body: MelriBexOptInRequest?): app.booking.ui.Result<MelriBexOptInResponse>
}
