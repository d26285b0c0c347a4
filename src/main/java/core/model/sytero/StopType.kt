/*
 * Stop types, encoded and decoded through StopTypeSerializer rather than the generated enum
 * serializer.
 */
package core.model.sytero

import kotlinx.serialization.Serializable
import app.sytero.StopTypeSerializer

@Serializable(with = StopTypeSerializer::class)
enum class StopType { NORMAL, PICK_UP_ONLY, SET_DOWN_ONLY, REQUEST_STOP }
