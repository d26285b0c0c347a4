// Stand-in for a Facebook login SDK internal class that the first commit's copied login code names (internal in the served SDK): only the members that code calls.
package app.loginerrors

/** A sign-in request that failed. */
open class RequestException(message: String?) : Exception(message)
