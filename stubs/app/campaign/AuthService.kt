// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its signed-in request service; only the members its code in the tree calls.
package app.campaign

import app.http.HttpClient
import pi.TokenStore

/** Signs the feedback SDK's requests in, through the host app's client and the request builder. */
class AuthService(val httpClient: HttpClient, val tokenStore: TokenStore)
