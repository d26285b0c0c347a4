/*
 * Contract for a store that loads named campaigns, decides whether a loaded one can be shown, and
 * exposes its cache and repository.
 */
package app.initialize

import android.content.Context
import java.util.concurrent.ConcurrentMap

internal interface CampaignManagerStore : ci.b_2 {
    fun reset()
    fun isInitialised(): Boolean
    fun loadCampaign(context: Context, campaignName: String): tt.c_2<di.d_2>
    fun canDisplay(accountView: di.d_2): Boolean
    fun getCampaignCache(): ConcurrentMap<String, Any?>
    fun getCampaignRepository(): bj.n0
}
