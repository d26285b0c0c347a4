package base

import android.content.Context
import android.webkit.CookieManager
import app.config2.ClearUserDataFunction
import app.storage.StorageProvider

/**
 * Clears the signed-in user's data when their session ends: stored values other than the
 * install's id, and the web views' cookies.
 */
class AccountActions(private val context: Context) : ClearUserDataFunction {

    override fun invoke() {
        StorageProvider(context).clearExcept(listOf("UNIQUE_ID"))
        CookieManager.getInstance().removeAllCookies(null)
    }
}
