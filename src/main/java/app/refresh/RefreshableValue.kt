package app.refresh

import app.cache.TramAttestationToken

/**
 * Holds the attestation token; a null or stale token counts as expired.
 */
interface RefreshableValue {
  /**
   * Setting [value] also saves it to storage, or clears it there when null.
   */
  var value: TramAttestationToken?

  val isExpired: Boolean

  fun clear()
}
