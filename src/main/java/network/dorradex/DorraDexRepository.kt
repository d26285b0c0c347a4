/*
 * Declares the four suspending operations on a DorraDex form: starting it, starting an edit,
 * cancelling it for digital flexing, and completing it. Each takes a nullable request and returns
 * its typed response wrapped in the app's Result type.
 */
package network.dorradex

import core.model.dorraDex.CancelDorraDexForDigitalFlexingRequest
import core.model.dorraDex.CancelDorraDexForDigitalFlexingResponse
import core.model.dorraDex.CompleteDorraDexRequest
import core.model.dorraDex.CompleteDorraDexResponse
import core.model.dorraDex.InitiateEditDorraDexRequest
import core.model.dorraDex.InitiateEditDorraDexResponse
import core.model.dorraDex.InitiateDorraDexRequest
import core.model.dorraDex.InitiateDorraDexResponse
import app.booking.ui.Result

interface DorraDexRepository {
    /**
     * The interface accepts a null request for every operation, so each implementation decides
     * what a null request means.
     */
    suspend fun initiateDorraDexForm(request: InitiateDorraDexRequest?): Result<InitiateDorraDexResponse>
    suspend fun initiateEditDorraDexForm(request: InitiateEditDorraDexRequest?): Result<InitiateEditDorraDexResponse>
    suspend fun cancelDorraDexForDigitalFlexing(request: CancelDorraDexForDigitalFlexingRequest?): Result<CancelDorraDexForDigitalFlexingResponse>
    suspend fun completeDorraDexForm(request: CompleteDorraDexRequest?): Result<CompleteDorraDexResponse>
}
