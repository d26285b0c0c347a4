/*
 * Decodes a JSON string into CmsStaticDataResponse with the shared SerializationHelper format;
 * malformed input makes decodeFromString throw.
 */
package app.cmsdata

import app.util.SerializationHelper
import core.model.CmsStaticDataResponse
import kotlinx.serialization.decodeFromString

object CmsStaticDataFetcher : (String) -> CmsStaticDataResponse {
    override fun invoke(json: String): CmsStaticDataResponse {
        val format = SerializationHelper.json()
        return format.decodeFromString<CmsStaticDataResponse>(json)
    }
}
