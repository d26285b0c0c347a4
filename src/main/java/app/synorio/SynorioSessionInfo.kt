/*
 * Holds a session's customer id, its raw token and the parsed expiry, which may be null.
 */
package app.synorio

import app.time.TimeUtils

data class SynorioSessionInfo(
    val id: String,
    val token: String,
    val tokenExpires: TimeUtils?,
) {
    override fun toString(): String = "SynorioSessionInfo(id=$id, token=$token, tokenExpires=$tokenExpires)"
}
