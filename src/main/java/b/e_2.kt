package b

import android.os.Parcel
import android.support.v4.media.ParcelValues
import android.support.v4.media.ParcelableCreator

/** A media session parcelable, read by the merged creator's case 4. */
class e_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = ParcelableCreator(4) }
}
