package s7

import android.os.Parcel
import android.support.v4.media.ParcelValues

/** A parcelable read by the merged creator's case 21. */
class b_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(21) }
}

/** A parcelable read by the merged creator's case 22. */
class c_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(22) }
}
