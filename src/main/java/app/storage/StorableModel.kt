/*
 * Base for Parcelable stored models; StorageProvider deserializes one from JSON, then calls
 * toOutputClass to get the value it returns.
 */
package app.storage

import android.os.Parcelable

abstract class StorableModel<TOutput> : Parcelable {
    abstract fun toOutputClass(): TOutput
}
