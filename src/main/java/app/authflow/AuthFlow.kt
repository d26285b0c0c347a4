/*
 * Declares one suspend call that runs a block under an authentication flow.
 */
package app.authflow

interface AuthFlow {
    suspend fun <T> wrapWithAuthFlow(block : suspend () -> T) : T
}
