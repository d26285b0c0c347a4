/*
 * Keeps train information in memory under the key "trainId date", so train T1 on D1 uses "T1 D1".
 * A key never saved loads as null.
 */
package beldavel

import core.model.TrainInformationResponse

class TrainInformationCacheImpl : TrainInformationCache {

    private val cache: LinkedHashMap<String, TrainInformationResponse?> = LinkedHashMap()

    override fun save(trainId: String, date: String, trainInformation: TrainInformationResponse) {
        cache["$trainId $date"] = trainInformation
    }

    override fun load(trainId: String, date: String) = cache["$trainId $date"]
}
