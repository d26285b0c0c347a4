/*
 * Owns the screen state as a StateFlow and the callbacks object the screen invokes, and each of
 * the two setters changes one loading flag.
 */
package app.auth.upgradeguest

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class UpgradeGuestWithVerifiedEmailViewModel : ViewModel() {
    /**
     * Internal, so code in this module can write emailAddress and helpText, which no method here
     * sets.
     */
    internal val mutableState = MutableStateFlow(UpgradeGuestWithVerifiedEmailState())
    val state: StateFlow<UpgradeGuestWithVerifiedEmailState> = mutableState.asStateFlow()

    /**
     * onCreateAccountTapped is left at its no-op default here.
     */
    var callbacks: UpgradeGuestWithVerifiedEmailCallbacks =
        UpgradeGuestWithVerifiedEmailCallbacks(
            onBackButtonTapped = {},
            onGoogleLoginTapped = {},
            onAppleLoginTapped = {}
        )

    fun setGoogleLoading(isLoading: Boolean){
        mutableState.update {
            it.copy(isGoogleLoading = isLoading)
        }
    }

    fun setAppleLoading(isLoading: Boolean){
        mutableState.update {
            it.copy(isAppleLoading = isLoading)
        }
    }
}
