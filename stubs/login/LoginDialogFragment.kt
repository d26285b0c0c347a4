// Stand-in for the Facebook SDK's device-login dialog under another name: the served DeviceAuthDialog with the members the copied listener calls made reachable.
package login

import android.view.View
import com.facebook.login.DeviceAuthDialog
import com.facebook.login.LoginClient

open class LoginDialogFragment : DeviceAuthDialog() {
    /** The login request under way, kept from [startLogin]. */
    var pendingRequest: LoginClient.Request? = null
        private set

    override fun startLogin(request: LoginClient.Request) {
        pendingRequest = request
        super.startLogin(request)
    }

    fun buildView(showRecoverPasswordButton: Boolean): View = initializeContentView(showRecoverPasswordButton)

    fun handleRequest(request: LoginClient.Request) = startLogin(request)
}
