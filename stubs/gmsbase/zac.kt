// Stand-in for Play Services' parcel helper under its shrunk name (the served version's members differ): writes a value into a call's data.
package gmsbase

import android.os.Parcel

object zac {
    fun zad(parcel: Parcel, value: Any?) = parcel.writeValue((value as? com.google.android.gms.common.internal.t_2)?.data)
}
