package app.network2

import androidx.appcompat.widget.m_2
import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import app.booking.ui.Result
import app.network.BaseNetwork
import core.model.login.PostLoginResponse
import core.repository.PostLoginRepository
import cr.u_2
import kotlin.jvm.internal.c0_2
import mt.s_2

/**
 * Network implementation of PostLoginRepository.
 *
 * POSTs the login request as JSON with the session's bearer token
 * and parses the response as [PostLoginResponse].
 */
class NetworkPostLoginRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val settings: SettingsStore,
    private val session: SynorioUserSession,
    httpClient: nq.e_2,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), PostLoginRepository {

    /**
     * trustDevice is nullable and forwarded unchanged into the request body with rememberMe.
     */
    override suspend fun postLogin(rememberMe: Boolean, trustDevice: Boolean?): Result<PostLoginResponse> =
        requestWithSession(session) {
            val request = xq.d_2().apply {
                // The URL is read from settings on every call, so a changed setting applies to the
                // next login.
                ac.a_2.C(this, settings.postLoginUrl())
                // Without session info the request still goes out, just with no Authorization
                // header.
                session.getSessionInfo()?.let {
                    c.f("Authorization", "Bearer ${it.accessToken}")
                }
                ac.a_2.j(this, cr.d_2.a_2.a)
                val body: Any = PostLoginRepository.PostLoginRequest(rememberMe, trustDevice)
                d = body
                // Request bodies that are not already outgoing content carry their type for serialization
                if (body is dr.b_2) {
                    b(null)
                } else {
                    val bodyType = c0_2.d(PostLoginRepository.PostLoginRequest::class.java)
                    m_2.f(s_2.d(bodyType), c0_2.a(PostLoginRepository.PostLoginRequest::class.java), bodyType, this)
                }
            }
            val call = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(request, u_2.c, request, httpClient)
                .b()
                .b()
            val responseType = c0_2.d(PostLoginResponse::class.java)
            // The explicit cast throws ClassCastException if the parsed result is some other type.
            call.a(mr.a_2(s_2.d(responseType), c0_2.a(PostLoginResponse::class.java), responseType)) as PostLoginResponse
        }
}
