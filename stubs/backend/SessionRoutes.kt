// Replacement of the app's HTTP backend for running and testing here: sign-in, tokens, device
// attestation, sign-out, post-login profile and account registration.
package backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonObject

private fun tokens(s: Session) = obj("idToken" to s.accessToken, "refreshToken" to s.refreshToken)

/** An attestation header, when sent, must be a token this server issued and that has not expired. */
private fun ApplicationCall.attestationValid(): Boolean {
    val token = request.headers["x-tram-attestation-token"]
    if (token.isNullOrBlank()) return true
    val expiry = st.attestationTokens[token] ?: return false
    return expiry > st.now().toEpochSecond()
}

private fun postLoginJson(a: AccountData) = obj(
    "customerId" to a.customerId,
    "email" to a.email,
    "firstName" to a.firstName,
    "loyaltyStatus" to a.loyaltyStatus,
    "customerSegmentId" to a.customerSegmentId,
)

/** Unread app-inbox messages per customer id, as the marketing side sets them (none by default). */
internal val inboxUnread = ConcurrentHashMap<String, Int>()

internal fun Route.sessionRoutes() {
    // The marketing SDK's token for the signed-in customer: sub.main_identity_id, expiring with the session.
    get(BackendPaths.CUSTOMER_TOKEN) {
        val s = call.requireSession() ?: return@get
        val claims = obj("sub" to obj("main_identity_id" to s.customerId), "exp" to s.expires.toEpochSecond())
        val enc = Base64.getUrlEncoder().withoutPadding()
        val parts = listOf("""{"alg":"none","typ":"JWT"}""", claims.toString(), "marketing-${s.customerId}")
        call.respondJson(obj("token" to parts.joinToString(".") { enc.encodeToString(it.toByteArray()) }))
    }

    get(BackendPaths.INBOX_UNREAD_COUNT) {
        val s = call.requireSession() ?: return@get
        call.respondJson(obj("unreadMessagesCount" to (inboxUnread[s.customerId] ?: 0)))
    }

    post(BackendPaths.ATTESTATION_TOKEN) {
        val body = call.jsonBody()
        val attestations = body.objOrNull("attestations")
        val hasEvidence = attestations?.values?.any { !it.text().isNullOrBlank() } == true
        if (!hasEvidence) return@post call.respondError(HttpStatusCode.Unauthorized, "attestation_failed", "No device attestation was supplied")
        val expiry = st.now().plusMinutes(30).toEpochSecond()
        val token = "att-${st.nextId()}-${body.str("username").orEmpty().hashCode().toUInt()}"
        st.attestationTokens[token] = expiry
        call.respondJson(obj("token" to token, "expiry" to expiry.toInt()))
    }

    post(BackendPaths.LOGIN) {
        if (!call.attestationValid()) return@post call.respondError(HttpStatusCode.Unauthorized, "attestation_token_validation_failed")
        val body = call.jsonBody()
        val account = st.accountByEmail(body.str("emailAddress") ?: body.str("username"))
        when {
            account == null || account.password == null || account.password != body.str("password") ->
                call.respondError(HttpStatusCode.Unauthorized, "invalid_credentials", "The email address or password is incorrect")
            account.locked -> call.respondError(HttpStatusCode.Unauthorized, "account_locked", "This account is locked")
            !account.emailVerified -> call.respondError(HttpStatusCode.Unauthorized, "email_verification_needed", "Verify your email address first")
            else -> call.respondJson(tokens(st.newSession(account, sso = false)))
        }
    }

    post(BackendPaths.SSO_LOGIN) {
        if (!call.attestationValid()) return@post call.respondError(HttpStatusCode.Unauthorized, "attestation_token_validation_failed")
        val token = call.jsonBody().str("token")
        val account = st.accounts.firstOrNull { it.ssoToken != null && it.ssoToken == token }
        when {
            account == null -> call.respondError(HttpStatusCode.Unauthorized, "invalid_token", "This sign-in is not recognised")
            account.locked -> call.respondError(HttpStatusCode.Unauthorized, "account_locked", "This account is locked")
            else -> call.respondJson(tokens(st.newSession(account, sso = true)))
        }
    }

    post(BackendPaths.REFRESH_TOKEN) {
        val old = st.refreshTokens[call.jsonBody().str("refreshToken")]
        val account = old?.let { st.account(it.customerId) }
        if (old == null || account == null) return@post call.respondError(HttpStatusCode.Unauthorized, "session_expired", "Sign in again")
        st.endSession(old)
        call.respondJson(tokens(st.newSession(account, old.sso)))
    }

    post(BackendPaths.CHECK_ACCOUNT_TYPE) {
        if (!call.attestationValid()) return@post call.respondError(HttpStatusCode.Unauthorized, "attestation_token_validation_failed")
        val account = st.accountByEmail(call.jsonBody().str("emailAddress"))
        call.respondJson(
            if (account == null) obj("accountType" to "Unknown")
            else obj("accountType" to account.accountType, "firstName" to account.firstName, "marketingOptIn" to account.marketingOptIn),
        )
    }

    post(BackendPaths.SEND_VERIFICATION_EMAIL) {
        val email = call.jsonBody().str("email")
        if (st.accountByEmail(email) == null) return@post call.respondError(HttpStatusCode.NotFound, "account_not_found")
        st.verificationEmails += email!!
        call.respondJson(obj())
    }

    post(BackendPaths.LOGOUT) {
        call.session()?.let { st.endSession(it) }
        call.respondJson(obj())
    }

    post(BackendPaths.POST_LOGIN) {
        val session = call.requireSession() ?: return@post
        val account = st.account(session.customerId)!!
        call.jsonBody().bool("isMarketingOptIn")?.let { account.marketingOptIn = it }
        call.respondJson(postLoginJson(account))
    }

    post(BackendPaths.REGISTRATION_FORM) {
        if (!call.attestationValid()) return@post call.respondError(HttpStatusCode.Unauthorized, "attestation_token_validation_failed")
        val body = call.jsonBody()
        val email = body.str("email")?.trim().orEmpty()
        val password = body.str("password").orEmpty()
        // A guest's account (made at a guest checkout) becomes a full one; only full accounts are refused.
        val guest = st.accountByEmail(email)?.takeIf { it.accountType == "Guest" }
        st.accountByEmail(email)?.takeIf { it !== guest }?.let { existing ->
            return@post call.respondError(HttpStatusCode.Conflict, if (existing.ssoToken != null && existing.password == null) "email_already_registered_with_sso" else "email_already_registered_with_password")
        }
        if (!isValidEmail(email)) return@post call.respondError(HttpStatusCode.BadRequest, "invalid_email")
        if (password.length < 8 || password.none(Char::isDigit) || password.none(Char::isLetter)) {
            return@post call.respondError(HttpStatusCode.BadRequest, "invalid_password", "Use at least 8 characters with letters and numbers")
        }
        val account = (guest?.apply { firstName = body.str("firstName").orEmpty(); lastName = body.str("lastName").orEmpty(); accountType = "Full" }
            ?: newAccount(body, email)).apply { this.password = password }
        call.respondJson(tokens(st.newSession(account, sso = false)))
    }

    post(BackendPaths.SSO_REGISTRATION_FORM) {
        if (!call.attestationValid()) return@post call.respondError(HttpStatusCode.Unauthorized, "attestation_token_validation_failed")
        val body = call.jsonBody()
        val token = body.str("token")
        if (token.isNullOrBlank()) return@post call.respondError(HttpStatusCode.BadRequest, "invalid_token")
        if (st.accounts.any { it.ssoToken == token }) return@post call.respondError(HttpStatusCode.Conflict, "email_already_registered_with_sso")
        val email = if (isValidEmail(token)) token else "$token@sso.example.com"
        if (st.accountByEmail(email) != null) return@post call.respondError(HttpStatusCode.Conflict, "email_already_registered_with_password")
        val account = newAccount(body, email).apply { ssoToken = token }
        call.respondJson(tokens(st.newSession(account, sso = true)))
    }

    post(BackendPaths.EMAIL_VALIDATION) {
        val email = call.jsonBody().str("email").orEmpty()
        call.respondJson(obj("result" to if (isValidEmail(email)) "Valid" else "Invalid"))
    }

    post(BackendPaths.MOBILE_VALIDATION) {
        val number = call.jsonBody().str("mobileNumber").orEmpty().replace(" ", "")
        call.respondJson(obj("result" to if (Regex("(\\+44|0)7\\d{9}").matches(number)) "Valid" else "Invalid"))
    }
}

internal fun isValidEmail(email: String) = Regex("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}").matches(email)

private fun newAccount(body: JsonObject, email: String): AccountData {
    val account = AccountData(
        customerId = (200000 + st.nextId()).toString(),
        email = email,
        firstName = body.str("firstName").orEmpty(),
        lastName = body.str("lastName").orEmpty(),
        mobileNumber = body.str("mobileNumber"),
        marketingOptIn = body.bool("marketingOptIn") ?: false,
    )
    st.accounts += account
    return account
}
