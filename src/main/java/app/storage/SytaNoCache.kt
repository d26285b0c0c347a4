/*
 * Keeps saved e-ticket identifiers in a store of its own, and on construction moves the stored
 * list out of a legacy file when that file has entries. Every call reloads and parses the whole
 * list: findIdentifiers filters it by transaction number, and saveIdentifier appends one entry and
 * rewrites the list. If the list fails to parse, the error is logged, the store is wiped and
 * callers get an empty list.
 */
package app.storage

import android.content.Context
import androidx.core.content.edit
import app.booking.Logger2
import app.cache.SavedETicketIdentifier
import app.cache.TicketStore
import co.uk.peldemex.storage.AndroidSavedETicketIdentifier
import co.uk.peldemex.storage.SavedIdentifiers
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import preferences.PreferencesWrapper

/**
 * Ticket identifiers are held as one JSON list under the "sytaNoCache" key.
 */
class SytaNoCache(context: Context) : TicketStore {

    private val logger = Logger2 { "SytaNoIdentifierCache" }
    private val encryptedPrefs: b5.a_2
    private val legacyPrefs: PreferencesWrapper
    private val gson: Gson

    init {
        val builder = b5.c_2.a_2(context)
        builder.b()
        encryptedPrefs = b5.a_2.a(
            context,
            "encryptedSytaNoCacheFile",
            builder.a()
        )
        // After construction this is always empty, because the block below clears it whenever it
        // had entries.
        legacyPrefs = PreferencesWrapper(context, "sytaNoCacheFile")

        /*
         Where legacy prefs exist, we copy these over to new encrypted prefs
        */
        if(legacyPrefs.all.isNotEmpty()) {
            encryptedPrefs.edit {
                legacyPrefs.getString("sytaNoCache", null)?.let { sytaNoCache ->
                    try {
                        putString("sytaNoCache", sytaNoCache)
                    } catch (e: RuntimeException) {
                        logger.logException(e)
                    }
                }
            }
            legacyPrefs.clear()
        }
        gson = GsonBuilder().create()
    }

    /**
     * Returns every entry whose transaction number matches exactly, in stored order; no match
     * gives an empty list.
     */
    override fun findIdentifiers(transactionNumber: String): List<SavedETicketIdentifier> {
        return loadSavedIdentifiers().savedIdentifiers.filter {
            it.transactionNumber == transactionNumber
        }.map {
            it.toSavedETicketIdentifier()
        }
    }

    /**
     * Appends without checking for an existing entry, so saving the same identifier twice makes
     * findIdentifiers return it twice.
     */
    override fun saveIdentifier(identifier: SavedETicketIdentifier) {
        val currentCache = loadSavedIdentifiers()
        val updated = currentCache.savedIdentifiers.toMutableList().apply {
            add(
                AndroidSavedETicketIdentifier(
                    transactionNumber = identifier.transactionNumber,
                    appleSerialNumber = identifier.appleSerialNumber,
                    googleJWT = identifier.googleJWT,
                    googleObjectId = identifier.googleObjectId
                )
            )
        }
        val updatedSavedIdentifiers = SavedIdentifiers(updated)
        val updatedString = gson.toJson(updatedSavedIdentifiers)
        // Replaces the whole stored list, using the asynchronous edit default.
        encryptedPrefs.edit {
            putString("sytaNoCache", updatedString)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun loadSavedIdentifiers(): SavedIdentifiers {
        val emptyCache =
            SavedIdentifiers(ArrayList())

        // The empty list's JSON is the default, so an absent key parses into an empty
        // SavedIdentifiers rather than null.
        val emptyCacheString = gson.toJson(emptyCache)

        val rawCache = encryptedPrefs.getString("sytaNoCache", emptyCacheString)

        return try {
            gson.fromJson(rawCache, SavedIdentifiers::class.java)
        } catch (e: Exception) {
            StorageProvider.logger2.logException(e)
            // Wipes every key in this store, not just the list, and commits synchronously, so the
            // next load starts from the empty default.
            encryptedPrefs.edit(commit = true) { clear() }
            SavedIdentifiers(ArrayList())
        }
    }
}
