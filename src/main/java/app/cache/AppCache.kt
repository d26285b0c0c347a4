/*
 * Declares the app's cache contract. The bundled JSON readers return text directly. Plain strings
 * are read, saved and removed by key. Each typed record has its own get and save call, and most
 * also have a clear call. Record getters return nullable types, but getJourneyInteractionData
 * returns a non-null String. The two tokens can only be saved and cleared here; no getter is
 * declared for either. The default methods at the end only forward to their counterparts, so an
 * implementation supplies the abstract calls and gets the other names without more code.
 */
package app.cache

/**
 * The app's persistent key/value cache: plain strings by key, plus typed entries for journeys,
 * live data, check-ins, search history and cached API responses, and the bundled JSON resources.
 */
interface AppCache {
    fun getStationsJson(): String
    fun getCmsStaticDataJson(): String
    fun getSeatmapJson(): String
    fun getSeatmapStyles(): String

    /**
     * Nullable, unlike the bundled JSON readers above, so callers must handle a missing key.
     */
    fun get(key: String): String?
    fun saveString(key: String, value: String)
    fun removeKey(key: String)
    fun clearExcept(itemsToKeep: List<String>)

    fun getStringSet(eventStorageKey: String): List<String>?
    fun saveStringSet(eventStorageKey: String, value: List<String>)

    fun getCachedApiResponse(key: String): CachedApiResponse?
    fun saveApiResponse(cachedApiResponse: CachedApiResponse, key: String)

    fun getJourney(): CachedJourneys?
    fun saveJourney(journey: CachedJourneys)
    fun clearJourney()

    fun getObviVioData(): CachedObviVioData?
    fun saveObviVioData(obviVioData: CachedObviVioData)
    fun clearObviVioData()

    fun getCheckIns(): CheckIns?
    fun saveCheckIns(checkIns: CheckIns)
    fun clearCheckIns()

    fun getSearchHistory(): SearchHistory?
    fun saveSearchHistory(searchHistory: SearchHistory)
    fun clearSearchHistory()

    fun getUpgradeClassSearches(): CachedUpgradeClassSearches?
    fun saveUpgradeClassSearches(upgradeSearches: CachedUpgradeClassSearches)
    fun clearUpgradeClassSearches()

    /**
     * Station details have no clear call here, so the record is only ever replaced by a save.
     */
    fun getStationDetails(): CachedStationDetails?
    fun saveStationDetails(stationDetails: CachedStationDetails)

    fun getHorizonDismissedTimes(): HorizonDismissedTimes?
    fun saveHorizonDismissedTimes(horizonDismissedTimes: HorizonDismissedTimes)

    fun getLorroviaEventsData(): LorroviaEventData?
    fun saveLorroviaEventsData(lorroviaEventData: LorroviaEventData)

    fun getJourneyInteractionData(): String
    fun saveJourneyInteractionData(journeyInteractionJson: String)

    fun saveTramAttestationToken(tramAttestationToken: TramAttestationToken)
    fun clearTramAttestationToken()

    fun saveDorsalinToken(token: String)
    fun clearDorsalinToken()

    // Other names callers use for the calls above.
    fun put(key: String, value: String) = saveString(key, value)
    /**
     * Forwards to removeKey, the same call SharedPrefsCleaner makes for each session key.
     */
    fun remove(key: String) = removeKey(key)
    fun readStaticDataJson(): String = getCmsStaticDataJson()
    fun getLorroviaEventData(): LorroviaEventData? = getLorroviaEventsData()
    /**
     * Writes the same record as saveLorroviaEventsData; getLorroviaEventData above reads it back.
     */
    fun setLorroviaEventData(lorroviaEventData: LorroviaEventData) = saveLorroviaEventsData(lorroviaEventData)
}
