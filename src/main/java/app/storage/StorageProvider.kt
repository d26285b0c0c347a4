/*
 * Implements AppCache over one SharedPreferences store held in encryptedPrefs, plus bundled raw
 * JSON resources. Construction builds that store, moves the StorageKeys entries out of the legacy
 * preferences file, then reads six raw resources into memory once, so their getters only return
 * cached strings. Typed values go through paired methods: saveObject wraps the domain value in an
 * Android model and writes it as Gson JSON under a fixed key, and getObject reads that key back,
 * converts it with toOutputClass, and deletes entries it cannot parse. removeKey and the clear
 * inside clearExcept commit synchronously; other writes use the asynchronous edit default.
 */
package app.storage

import app.booking.Logger2
import app.cache.AppCache
import app.cache.CachedApiResponse
import app.cache.CachedJourneys
import app.cache.CachedObviVioData
import app.cache.CachedStationDetails
import app.cache.CachedUpgradeClassSearches
import app.cache.CheckIns
import app.cache.HorizonDismissedTimes
import app.cache.SearchHistory
import app.cache.TramAttestationToken
import app.cache.LorroviaEventData
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import co.uk.peldemex.storage.model.AndroidCachedApiResponse
import co.uk.peldemex.storage.model.AndroidCachedJourney
import co.uk.peldemex.storage.model.AndroidCachedObviVioData
import co.uk.peldemex.storage.model.AndroidCachedStationDetails
import co.uk.peldemex.storage.model.AndroidCachedUpgradeSearches
import co.uk.peldemex.storage.model.AndroidCheckIns
import co.uk.peldemex.storage.model.AndroidHorizonDismissedTimes
import co.uk.peldemex.storage.model.AndroidSearchHistory
import co.uk.peldemex.storage.model.AndroidTramAttestationToken
import co.uk.peldemex.storage.model.AndroidLorroviaEventData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import preferences.PreferencesWrapper
import uk.co.icectoc.customer.R
import java.nio.charset.Charset

class StorageProvider(private val context: Context) : AppCache {

    companion object {
        /**
         * Shared so SytaNoCache logs its parse failures under this tag too.
         */
        val logger2 = Logger2("AndroidStorageProvider")
    }

    /**
     * Used only for failures while copying legacy entries; failures reading stored objects go to
     * the shared logger2 instead.
     */
    private val logger = Logger2 { "AndroidStorageProvider" }
    /**
     * Every read and write after construction goes through this store; getObject, a
     * SharedPreferences extension, is always called on it.
     */
    private val encryptedPrefs: b5.a_2
    /**
     * After construction this holds no entries, because any it had are copied and then cleared.
     */
    private val prefs: PreferencesWrapper
    private val gson: Gson
    private val stationsJson: String
    private val railcardsJson: String
    private val countriesJson: String
    private val cmsStaticDataJson: String
    private val seatmapJson: String
    private val seatmapStylesJson: String

    init {
        val builder = b5.c_2.a_2(context)
        builder.b()
        encryptedPrefs = b5.a_2.a(
            context,
            "lner.encrypted-prefs",
            builder.a()
        )

        prefs = PreferencesWrapper(context, "lner.prefs")

        /*
       Where legacy prefs exist, we copy these over to new encrypted prefs
       */
        val allPrefs = prefs.all
        // The copy runs only when the legacy file has at least one entry, so after the first
        // clear, later constructions skip it.
        if (allPrefs.isNotEmpty()) {
            encryptedPrefs.edit {
                for (key in StorageKeys.storageKeys) {
                    // If getString yields null, the raw map entry is used when the key exists
                    // there; a key found in neither gives null and is skipped.
                    val value = prefs.getString(key, null)
                        ?: if (allPrefs.containsKey(key)) allPrefs[key] else null
                    value?.let {
                        // A failed put is logged and skipped so the remaining keys are still
                        // copied.
                        try {
                            putString(key, it)
                        } catch (e: RuntimeException) {
                            logger.logException(e)
                        }
                    }
                }
            }
            // Cleared even when some entries were skipped or not listed, so those values are then
            // gone from both files.
            prefs.clear()
        }

        gson = GsonBuilder().create()

        // Each resource is read in full on the constructing thread; a missing resource makes the
        // constructor throw.
        stationsJson = readRawResource(R.raw.stations)
        railcardsJson = readRawResource(R.raw.railcards)
        countriesJson = readRawResource(R.raw.countries)
        cmsStaticDataJson = readRawResource(R.raw.cms_static_data)
        seatmapJson = readRawResource(R.raw.seatmap)
        seatmapStylesJson = readRawResource(R.raw.seatmapstyles)
    }

    override fun getStationsJson(): String = stationsJson

    override fun getCmsStaticDataJson(): String = cmsStaticDataJson

    override fun getSeatmapJson(): String = seatmapJson

    override fun getSeatmapStyles(): String = seatmapStylesJson

    /**
     * Returns null when the key is absent; the typed getters build on the same string lookup.
     */
    override fun get(key: String): String? = encryptedPrefs.getString(key, null)

    override fun saveUpgradeClassSearches(upgradeSearches: CachedUpgradeClassSearches) {
        saveObject("UpgradeClassSearchCache", AndroidCachedUpgradeSearches(upgradeSearches.searches))
    }

    override fun clearUpgradeClassSearches() {
        removeKey("UpgradeClassSearchCache")
    }

    /**
     * Reads the key that saveUpgradeClassSearches writes and clearUpgradeClassSearches removes.
     */
    override fun getUpgradeClassSearches(): CachedUpgradeClassSearches? {
        return encryptedPrefs.getObject("UpgradeClassSearchCache", AndroidCachedUpgradeSearches::class.java)
    }

    /**
     * Snapshots the kept keys, wipes the whole store synchronously, then writes the snapshot back.
     * Example: keeping [accessToken, username] with only accessToken set restores accessToken and
     * passes null for username, which SharedPreferences treats as a removal, so username stays
     * absent. Kept values are read and rewritten as strings, and the rewrites use asynchronous
     * edits.
     */
    override fun clearExcept(itemsToKeep: List<String>) {
        val itemMap = itemsToKeep.associateWith { key ->
            encryptedPrefs.getString(key, null)
        }
        encryptedPrefs.edit(commit = true) { clear() }
        itemMap.forEach { entry ->
            encryptedPrefs.edit { putString(entry.key, entry.value) }
        }
    }

    override fun getObviVioData(): CachedObviVioData? {
        return encryptedPrefs.getObject("ObviVioDataCache", AndroidCachedObviVioData::class.java)
    }

    override fun getLorroviaEventsData(): LorroviaEventData? {
        return encryptedPrefs.getObject("LorroviaEventsData", AndroidLorroviaEventData::class.java)
    }

    override fun clearCheckIns() {
        removeKey("CheckIns")
    }

    override fun getJourney(): CachedJourneys? {
        return encryptedPrefs.getObject("JourneyCache", AndroidCachedJourney::class.java)
    }

    override fun saveCheckIns(checkIns: CheckIns) {
        saveObject("CheckIns", AndroidCheckIns(checkIns.checkIns))
    }

    /**
     * Converting to a set drops duplicates and order: [a, b, a] is stored as {a, b}, and
     * getStringSet returns those two in set iteration order.
     */
    override fun saveStringSet(eventStorageKey: String, value: List<String>) {
        val hashedValue = value.toSet()
        encryptedPrefs.edit {
            putStringSet(eventStorageKey, hashedValue)
        }
    }

    /**
     * Stored under the caller's key, so getCachedApiResponse must be given the same key to read it
     * back.
     */
    override fun saveApiResponse(cachedApiResponse: CachedApiResponse, key: String) {
        saveObject(key, AndroidCachedApiResponse(cachedApiResponse.apiResponse, cachedApiResponse.expiryDateTime, cachedApiResponse.etag))
    }

    /**
     * Returns an empty JSON array when nothing was saved.
     */
    override fun getJourneyInteractionData(): String = get("JourneyInteractionData") ?: "[]"

    override fun saveJourney(journey: CachedJourneys) {
        saveObject("JourneyCache", AndroidCachedJourney(journey.journeysResponse, journey.timeFetched))
    }

    /**
     * Reads the key that saveDorsalinToken writes; null when nothing was saved or after
     * clearDorsalinToken.
     */
    fun getDorsalinToken(): String? = get("dorsalin_token")

    fun getTramAttestationToken(): TramAttestationToken? {
        return encryptedPrefs.getObject("TramAttestationToken", AndroidTramAttestationToken::class.java)
    }

    /**
     * Reads the whole resource as text in the platform default charset; use closes the reader even
     * if reading throws.
     */
    fun readRawResource(resId: Int): String {
        return context.resources.openRawResource(resId).bufferedReader(Charset.defaultCharset()).use { it.readText() }
    }

    // Reads a stored model and converts it; unreadable entries are logged and removed
    private inline fun <T> SharedPreferences.getObject(path: String, objectType: Class<out StorableModel<T>>): T? {
        // Returns null both for an absent key and for an unreadable entry, so callers cannot tell
        // the two apart.
        return getString(path, null)?.let {
            try {
                // objectType must be the model class that saveObject wrote for this key; any
                // exception from Gson or from toOutputClass lands in the catch below.
                gson.fromJson(it, objectType)?.toOutputClass()
            } catch (e: Exception) {
                logger2.logException(e)
                // removeKey always targets encryptedPrefs, which is the receiver at every call
                // here, and commits before null is returned, so the next read finds nothing
                // instead of failing again.
                removeKey(path)
                null
            }
        }
    }

    /**
     * Serializes the Android model wrapper, not the domain object, so the stored JSON follows that
     * model's fields; the write uses the asynchronous edit default.
     */
    fun saveObject(path: String, value: StorableModel<*>) {
        val jsonString = gson.toJson(value)
        encryptedPrefs.edit {
            putString(path, jsonString)
        }
    }

    override fun clearTramAttestationToken() {
        removeKey("TramAttestationToken")
    }

    override fun saveString(key: String, value: String) {
        encryptedPrefs.edit {
            putString(key, value)
        }
    }

    override fun getCheckIns(): CheckIns? = encryptedPrefs.getObject("CheckIns", AndroidCheckIns::class.java)

    override fun saveTramAttestationToken(tramAttestationToken: TramAttestationToken) {
        saveObject("TramAttestationToken", AndroidTramAttestationToken(tramAttestationToken.token, tramAttestationToken.expiry))
    }

    override fun getCachedApiResponse(key: String): CachedApiResponse? =
        encryptedPrefs.getObject(key, AndroidCachedApiResponse::class.java)

    override fun clearObviVioData() {
        removeKey("ObviVioDataCache")
    }

    override fun getHorizonDismissedTimes(): HorizonDismissedTimes? =
        encryptedPrefs.getObject("HorizonDismissedTimes", AndroidHorizonDismissedTimes::class.java)

    override fun saveHorizonDismissedTimes(horizonDismissedTimes: HorizonDismissedTimes) {
        saveObject("HorizonDismissedTimes", AndroidHorizonDismissedTimes(horizonDismissedTimes.horizonDismissedTimes))
    }

    /**
     * commit = true completes the removal before this returns; getObject depends on that when it
     * discards bad entries.
     */
    override fun removeKey(key: String) {
        encryptedPrefs.edit(commit = true) {
            remove(key)
        }
    }

    override fun saveDorsalinToken(token: String) {
        saveString("dorsalin_token", token)
    }

    override fun saveStationDetails(stationDetails: CachedStationDetails) {
        // The wrapper keeps only stationDetails; getStationDetails reads this same key back.
        saveObject("StationDetailsDataCache", AndroidCachedStationDetails(stationDetails.stationDetails))
    }

    override fun getStationDetails(): CachedStationDetails? =
        encryptedPrefs.getObject("StationDetailsDataCache", AndroidCachedStationDetails::class.java)

    /**
     * An absent key gives an empty list rather than null because of the emptySet default.
     */
    override fun getStringSet(eventStorageKey: String): List<String>? {
        return encryptedPrefs.getStringSet(eventStorageKey, emptySet())?.toList()
    }

    override fun saveJourneyInteractionData(journeyInteractionJson: String) {
        saveString("JourneyInteractionData", journeyInteractionJson)
    }

    /**
     * The missed, departed and arrived journey lists are stored together as one JSON object, which
     * getLorroviaEventsData reads back under the same key.
     */
    override fun saveLorroviaEventsData(lorroviaEventData: LorroviaEventData) {
        saveObject(
            "LorroviaEventsData",
            AndroidLorroviaEventData(
                lorroviaEventData.missedJourneys,
                lorroviaEventData.departedJourneys,
                lorroviaEventData.arrivedJourneys
            )
        )
    }

    override fun saveSearchHistory(searchHistory: SearchHistory) {
        saveObject("SearchHistory", AndroidSearchHistory(searchHistory.routes))
    }

    override fun getSearchHistory(): SearchHistory? {
        return encryptedPrefs.getObject("SearchHistory", AndroidSearchHistory::class.java)
    }

    override fun saveObviVioData(obviVioData: CachedObviVioData) {
        saveObject("ObviVioDataCache", AndroidCachedObviVioData(obviVioData.obviVioDetails))
    }

    override fun clearJourney() {
        removeKey("JourneyCache")
    }

    override fun clearDorsalinToken() {
        removeKey("dorsalin_token")
    }

    override fun clearSearchHistory() {
        removeKey("SearchHistory")
    }
}
