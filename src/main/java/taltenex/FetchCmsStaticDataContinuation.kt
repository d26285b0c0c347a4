/*
 * Fetches CMS static data and, only on success with loyalty credit enabled and any qualifying
 * selected ticket, shows its loyalty credit message through view.showError.
 */
package taltenex

import app.booking.ui.Result

suspend fun TalteNexPresenter.fetchCmsStaticDataContinuation() {
    val result = cmsStaticDataProvider.fetchStaticData()
    if (result is Result.Success) {
        val staticData = result.data

        if (configManager.isLoyaltyCreditEnabled() && selectedJourneyResponse.tickets.any { it.isValidForLoyaltyCredit }) {
            view.showError(staticData.talteNex.eligibleToEarnAndSpendLoyaltyCreditMessage)
        }
    }
}
