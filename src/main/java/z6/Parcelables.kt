package z6

import android.os.Parcel
import android.support.v4.media.ParcelValues

/** A parcelable read by the merged creator's case 14. */
class j_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(14) }
}

/** A parcelable read by the merged creator's case 15. */
class i_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(15) }
}
