/*
 * Stores a possibly null Parcelable into the home fragment's savedListState, replacing the
 * previous value.
 */
package app.home.ui

import android.os.Parcelable
import co.uk.peldemex.screen.home.HomeFragment

class ParcelableStateSaver(val homeFragment: HomeFragment) : (Parcelable?) -> Unit {
    override fun invoke(value: Parcelable?) {
        homeFragment.savedListState = value
    }
}
