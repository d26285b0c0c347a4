// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its sending storage; only the members its code in the tree calls.
package app.device

import app.client.NetworkClient
import app.http.HttpClient
import pi.TokenStore

/** [Storage] that sends through the host app's client and the SDK's network client. */
class Sync(val httpClient: HttpClient, val tokenStore: TokenStore, val networkClient: NetworkClient) : Storage
