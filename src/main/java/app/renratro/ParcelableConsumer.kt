/*
 * Callback object that accepts any Parcelable and does nothing with it.
 */
package app.renratro

import android.os.Parcelable

object ParcelableConsumer : (Parcelable) -> Unit {
    override fun invoke(p1: Parcelable) = Unit
}
