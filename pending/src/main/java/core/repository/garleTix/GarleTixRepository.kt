package core.repository.garleTix

import common.Result
import core.model.CtrResponse
import kotlinx.serialization.Serializable

internal interface GarleTixRepository  {

    suspend fun postCtrForm(request: PostCtrFormRequest): Result<CtrResponse>

    suspend fun submitCtrForm(
        request: PostCtrFormRequest
    ): Result<CtrResponse>

    /**
     * Shared by postCtrForm and submitCtrForm, and it is serialized with ctrCode as the JSON key.
     */
    @Serializable
    data class PostCtrFormRequest(
        val ctrCode: String
    )
}
