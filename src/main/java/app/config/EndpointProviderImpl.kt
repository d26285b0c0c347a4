/*
 * Builds each endpoint URL by appending a path, and any query of encoded values, to the API base
 * URL that ConfigManager resolves again on every call.
 */
package app.config

import app.model.codec.GeoLocation
import java.net.URLEncoder

/** Builds the endpoint URLs under the configured API base URL; address searches are biased to a location. */
class EndpointProviderImpl(private val configManager: ConfigManager) : EndpointProvider {

    private fun api(path: String) = "${configManager.resolveValue(ConfigKey.ApiBaseUrl)}/$path"

    /**
     * Form-encodes query values as UTF-8, so "12 High St" is sent as "12+High+St".
     */
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private fun GeoLocation.param() = "$latDeg,$lonDeg"

    override fun buildPostCtrUrl() = api("pelra-rex/ctr")

    override fun buildCtrDetailsUrl() = api("pelra-rex/ctr/details")

    override fun buildSearchUrl(query: String, location: GeoLocation) =
        api("address-lookup/search?text=${encode(query)}&origin=${location.param()}")

    override fun buildDetailsUrl(id: String) = api("address-lookup/details?id=${encode(id)}")

    /**
     * An expand reuses the search path, adding the container id beside the text.
     */
    override fun buildExpandUrl(text: String, id: String, location: GeoLocation) =
        api("address-lookup/search?text=${encode(text)}&container=${encode(id)}&origin=${location.param()}")
}
