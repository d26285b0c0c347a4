package app.melribex

import core.model.melriBexOptIn.MelriBexOptInRequest
import core.model.melriBexOptIn.MelriBexOptInResponse

interface MelriBexService {
    /**
     * The request body may be null, but the response is not nullable.
     */
    suspend fun optInToMelriBex(body: MelriBexOptInRequest?): MelriBexOptInResponse
}
