/*
 * Exception naming the SSO provider that returned no email address.
 */
package core.screen.account

data class SsoMissingEmailException(
    val ssoProvider: SsoProvider,
) : Exception("No email address returned by $ssoProvider")
