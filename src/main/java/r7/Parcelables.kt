package r7

import android.os.Parcel
import android.support.v4.media.ParcelValues

/** A parcelable read by the merged creator's case 19. */
class a_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(19) }
}

/** A parcelable read by the merged creator's case 20. */
class b_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(20) }
}
