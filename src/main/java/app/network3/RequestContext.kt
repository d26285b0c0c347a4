/*
 * Pairs an HttpClient with a TokenStore, held under the name requestBuilder.
 */
package app.network3

import pi.TokenStore
import app.http.HttpClient

internal class RequestContext(val client: HttpClient, val requestBuilder: TokenStore)
