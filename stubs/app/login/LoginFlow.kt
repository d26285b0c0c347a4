// Stand-in for a Facebook login SDK internal class that the first commit's copied login code names (internal in the served SDK): only the members that code calls.
package app.login

/** A sign-in with a provider's app or web page. */
object LoginFlow {
    /** One sign-in request. */
    class LoginRequest
}
