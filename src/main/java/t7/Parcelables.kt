package t7

import android.os.Parcel
import android.support.v4.media.ParcelValues

/** A parcelable read by the merged creator's case 23. */
class a_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(23) }
}

/** A parcelable read by the merged creator's case 24. */
class b_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(24) }
}

/** A parcelable read by the merged creator's case 25. */
class c_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(25) }
}

/** A parcelable read by the merged creator's case 26. */
class d_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(26) }
}

/** A parcelable read by the merged creator's case 27. */
class e_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(27) }
}

/** A parcelable read by the merged creator's case 28. */
class f_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(28) }
}

/** A parcelable read by the merged creator's case 29. */
class k_2(parcel: Parcel) : ParcelValues(parcel) {
    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(29) }
}
