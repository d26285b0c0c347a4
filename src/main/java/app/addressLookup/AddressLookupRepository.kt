package app.addressLookup

import app.booking.ui.Result
import core.repository.addressLookup.AddressDetailsResponse
import core.repository.addressLookup.AddressSearchResponse

/**
 * Address search and address detail lookup.
 */
interface AddressLookupRepository {
    /**
     * The countryCode parameter is a GeoLocation value, not a plain code string, and it is passed
     * along with the query.
     */
    suspend fun searchAddress(query: String, countryCode: app.model.codec.GeoLocation): Result<AddressSearchResponse>
    suspend fun fetchAddressDetails(id: String): Result<AddressDetailsResponse>
    
    /**
     * Expand an address container to get individual addresses.
     */
    suspend fun expandAddressContainer(
        text: String, 
        id: String, 
        countryCode: app.model.codec.GeoLocation
    ): Result<AddressSearchResponse>


}
