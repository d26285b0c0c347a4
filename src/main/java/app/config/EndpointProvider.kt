package app.config

import app.model.codec.GeoLocation

/** The URLs of the collection-reference (GarleTix) and address-lookup endpoints. */
interface EndpointProvider {
    fun buildPostCtrUrl(): String
    fun buildCtrDetailsUrl(): String
    fun buildSearchUrl(query: String, location: GeoLocation): String
    fun buildDetailsUrl(id: String): String
    fun buildExpandUrl(text: String, id: String, location: GeoLocation): String
}
