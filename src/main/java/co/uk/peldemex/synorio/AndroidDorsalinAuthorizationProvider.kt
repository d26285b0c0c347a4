/*
 * Gives the Dorsalin SDK its authorization token by reading it from app storage on every request
 * and returning it as it is, including null.
 */
package co.uk.peldemex.synorio

import android.content.Context
import co.uk.peldemex.LnerApplication
import com.dorsalin.sdk.services.AuthorizationProvider
import app.storage.StorageProvider

public class AndroidDorsalinAuthorizationProvider : AuthorizationProvider {
    /**
     * Taken from the application object when the provider is created, so that context must already
     * be set by then.
     */
    private val context: Context = LnerApplication.context
    private val storageProvider : StorageProvider = StorageProvider(context)
    override fun getAuthorizationToken(): String? {
        return storageProvider.getDorsalinToken()
    }
}
