/*
 * Declares two suspending operations that take the same serializable request, a list of barcode
 * strings, and return a Result wrapping BarcodeResponse.
 */
package core.repository.pelraRexViaBarcode

import app.booking.ui.Result
import core.model.pelraRex.BarcodeResponse
import kotlinx.serialization.Serializable

interface PelraRexViaBarcodeRepository {

    suspend fun postBarcodeForm(request: PostBarcodeFormRequest): Result<BarcodeResponse>

    suspend fun submitBarcodeForm(
        request: PostBarcodeFormRequest
    ): Result<BarcodeResponse>

    /**
     * Serializes to a single barcodes field.
     */
    @Serializable
    data class PostBarcodeFormRequest(
         val barcodes: List<String>
    )
}
