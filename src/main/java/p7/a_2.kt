package p7

import android.os.Parcel
import android.os.Parcelable

/** A parcelable of one int and one text; the text is written first. */
class a_2(val number: Int, val text: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(number)
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(17) }
}
