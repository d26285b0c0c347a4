/*
 * Contract for storing and fetching train information by train id and date.
 */
package beldavel

import core.model.TrainInformationResponse

interface TrainInformationCache {
    fun save(trainId: String, date: String, trainInformation: TrainInformationResponse)
    fun load(trainId: String, date: String): TrainInformationResponse?
}
