/*
 * Declares the post-login call: callers pass new-customer and optional marketing opt-in flags and
 * get back a Result wrapping a PostLoginResponse.
 */
package core.repository

import app.booking.ui.Result
import core.model.login.PostLoginResponse
import kotlinx.serialization.Serializable

interface PostLoginRepository {
    /**
     * isMarketingOptIn defaults to null, so a request can be built without a marketing choice.
     */
    @Serializable
    data class PostLoginRequest(
        val isNewCustomer: Boolean,
        val isMarketingOptIn: Boolean? = null
    )

    suspend fun postLogin(
        isNewCustomer: Boolean,
        isMarketingOptIn: Boolean?
    ): Result<PostLoginResponse>
}
