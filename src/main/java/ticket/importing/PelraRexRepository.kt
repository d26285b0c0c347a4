/*
 * Contract for the two confirmation posts; both suspend, accept a nullable request and return the
 * response wrapped in a Result.
 */
package ticket.importing

import core.repository.pelraRexConfirm.PelraRexConfirmRequest
import core.repository.pelraRexConfirm.PelraRexConfirmResponse
import core.repository.pelraRexConfirm.PelraRexUtnCtrRequest
import core.repository.pelraRexConfirm.PelraRexUtnCtrResponse
import app.booking.ui.Result

interface PelraRexRepository {
    suspend fun postPelraRexConfirm(request: PelraRexConfirmRequest?): Result<PelraRexConfirmResponse>
    suspend fun postPelraRexUtnCtr(request: PelraRexUtnCtrRequest?): Result<PelraRexUtnCtrResponse>
}
