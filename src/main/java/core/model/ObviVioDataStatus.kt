package core.model

import kotlinx.serialization.Serializable
import app.booking.ui.ObviVioDataStatusSerializer

/**
 * Uses ObviVioDataStatusSerializer instead of the default mapping by enum constant name.
 */
@Serializable(with = ObviVioDataStatusSerializer::class)
enum class ObviVioDataStatus {
    OK,
    NO_DATA,
    ERROR,
}
