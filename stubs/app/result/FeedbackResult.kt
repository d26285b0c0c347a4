// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. How a form ended: sent, or left on [abandonedPage]. The
// SDK puts it in its "com.lorrovia.closeForm" / "com.lorrovia.closeCampaign" broadcasts.
package app.result

import android.os.Parcel
import android.os.Parcelable

class FeedbackResult(val rating: Int, val abandonedPage: Int, val sent: Boolean) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(rating)
        dest.writeInt(abandonedPage)
        dest.writeInt(if (sent) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackResult> {
            override fun createFromParcel(source: Parcel) =
                FeedbackResult(source.readInt(), source.readInt(), source.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<FeedbackResult>(size)
        }
    }
}
