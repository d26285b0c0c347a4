// Stand-in for a Facebook login SDK internal class that the first commit's copied login code names (internal in the served SDK): only the members that code calls.
package app.login

import android.os.Bundle

/** Finishes a sign-in answered by the provider's app. */
abstract class SyncRequestHandler {
    /** Turns the answer's [extras] into the sign-in's values; throws when it failed. */
    abstract fun processExtras(extras: Bundle, request: LoginFlow.LoginRequest): Bundle

    abstract fun handleSuccess(values: Bundle, request: LoginFlow.LoginRequest)

    abstract fun handleError(request: LoginFlow.LoginRequest, errorType: String?, errorMessage: String?, errorCode: String?)
}
