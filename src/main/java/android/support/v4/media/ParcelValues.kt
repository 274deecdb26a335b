package android.support.v4.media

import android.os.Parcel
import android.os.Parcelable

/**
 * A parcelable whose fields the tree does not show: it keeps the values its write side put in the
 * parcel, as one list, and writes them back the same way.
 */
open class ParcelValues(parcel: Parcel) : Parcelable {
    val values: List<Any?> = parcel.readArrayList(javaClass.classLoader) ?: emptyList()

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeList(values)

    override fun describeContents() = 0
}
