package app.conversations.list

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.a_2

/** A full-span item of a staggered grid: position, gap direction, gap per span and an unwanted gap after it. */
class FullSpanItem : Parcelable {
    var a = 0
    var b = 0
    var c = IntArray(0)
    var d = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(a)
        dest.writeInt(b)
        dest.writeInt(if (d) 1 else 0)
        if (c.isNotEmpty()) {
            dest.writeInt(c.size)
            dest.writeIntArray(c)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = a_2(10) }
}
