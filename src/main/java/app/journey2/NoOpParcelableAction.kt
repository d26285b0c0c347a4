/*
 * Callback that accepts a Parcelable, which may be null, and does nothing with it.
 */
package app.journey2

import android.os.Parcelable

internal object NoOpParcelableAction : (Parcelable?) -> Unit {
  override fun invoke(p1: Parcelable?) = Unit
}
