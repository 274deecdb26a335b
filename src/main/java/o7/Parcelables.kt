package o7

import android.os.Parcel
import android.support.v4.media.ParcelValues

/** A parcelable read by the merged creator's case 16. */
class b_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(16) }
}
