package repository

import app.booking.ui.Result
import kotlinx.serialization.Serializable

/** The marketing SDK's token for the signed-in customer (a JWT whose sub holds main_identity_id). */
interface CustomerTokenRepository {
    suspend fun fetchCustomerToken(): Result<CustomerTokenResponse>
}

@Serializable
data class CustomerTokenResponse(val token: String)
