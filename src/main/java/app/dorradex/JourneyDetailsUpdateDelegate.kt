/*
 * Callbacks through which assist failures and journey changes reach listeners.
 */
package app.dorradex

interface JourneyDetailsUpdateDelegate {

    fun onDorraDexFailure(failure: DorraDexFailureType)

    fun onJourneyDetailsChanged()
}
