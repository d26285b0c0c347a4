/*
 * Keeps an attestation token in memory, loaded from storage at construction and written through to
 * storage on every assignment.
 */
package app.refresh

import app.cache.TramAttestationToken
import app.storage.StorageProvider
import app.time.Clock

class RefreshableValueImpl(
  private val store: StorageProvider
) : RefreshableValue {

  override var value: TramAttestationToken? = store.getTramAttestationToken()
    set(value) {
      field = value
      if (value != null) {
        store.saveTramAttestationToken(value)
      } else {
        store.clearTramAttestationToken()
      }
    }
    
  private val clock = Clock.SystemClock

  override fun clear() {
    value = null
  }

  override val isExpired: Boolean
    get() {
      val cachedValue = value
      // Expiry is multiplied by 1000 before comparing with clock.now(); for example, expiry 100
      // gives 100000, expired once now exceeds that. A null token also counts as expired.
      return cachedValue == null || cachedValue.expiry * 1000L < clock.now().toLong()
    }
}
