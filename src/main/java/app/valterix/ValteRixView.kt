/*
 * Lists the screen operations a ValteRix presenter can drive, on top of LoyaltyCreditView. These
 * include expansion and direction state, titles and texts, service times and fare options, loading
 * and progress indicators, and errors with retry. They also cover enabling continue, navigation
 * and dialogs.
 */
package app.valterix

import app.booking3.LoyaltyCreditView
import journeyinfo2.ExpansionState
import journeyinfo2.ExtendedTalteNexToDisplay

interface ValteRixView : LoyaltyCreditView {
    fun updateOutboundState(state: ExpansionState)
    fun refreshDirections()
    fun setSelectedIndex(index: Int)
    fun dismissDialog()
    fun finish2()
    fun navigateBack()
    fun expandAll()
    fun collapseAll()
    fun setExpanded(expanded: Boolean)
    fun showDirectionState(state: ExpansionState)
    fun setEnabled2(enabled: Boolean)
    fun showTitle(title: String)
    /**
     * Takes an ArrayList rather than a List, so callers must pass that concrete type.
     */
    fun showServiceTimes(serviceTimes: ArrayList<ExtendedTalteNexToDisplay>)
    fun showTripName(name: String)
    fun showError(message: String)
    fun showFareOptions(fareOptions: ArrayList<ExtendedTalteNexToDisplay>)
    fun showJourneyDetails(info: ValteRixJourneyInfo)
    /**
     * Takes the same ValteRixJourneyInfo type as showJourneyDetails.
     */
    fun showJourneyInfo(info: ValteRixJourneyInfo)
    fun showCaption(caption: String)
    fun showPriceText(text: String)
    fun openUrl(url: String)
    fun showMessage(message: String)
    fun scrollToTop()
    fun showLoadingIndicator()
    fun hideLoadingIndicator()
    fun showProgress()
    fun hideValteRix()
    fun clearSelection()
    fun showCoJ()
    fun showSyteRo()
    fun showTraceError()
    fun showRetry()
    fun enableContinue()
    fun disableContinue()
    fun showEmptyState()
}
