/*
 * Declares suspending operations that each take a serializable request holding one ctrCode string
 * and return a Result wrapping CtrResponse.
 */
package core.repository.garleTix

import app.booking.ui.Result
import core.model.CtrResponse
import kotlinx.serialization.Serializable

interface GarleTixRepository  {

    suspend fun postCtrForm(request: PostCtrFormRequest): Result<CtrResponse>

    suspend fun submitCtrForm(
        request: PostCtrFormRequest
    ): Result<CtrResponse>

    @Serializable
    data class PostCtrFormRequest(
        val ctrCode: String
    )
}
