package app.conversations.list

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.a_2

/**
 * A staggered grid's saved state: anchor and visible anchor positions, the span offsets and span
 * lookup (each with its size), the full-span items and the reverse, from-end and RTL flags.
 */
class StaggeredGridSavedState : Parcelable {
    var a = 0
    var b = 0
    var c = 0
    var d: IntArray? = null
    var e = 0
    var f: IntArray? = null
    var g: List<*>? = null
    var h = false
    var i = false
    var j = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(a)
        dest.writeInt(b)
        dest.writeInt(c)
        if (c > 0) dest.writeIntArray(d)
        dest.writeInt(e)
        if (e > 0) dest.writeIntArray(f)
        dest.writeInt(if (h) 1 else 0)
        dest.writeInt(if (i) 1 else 0)
        dest.writeInt(if (j) 1 else 0)
        dest.writeList(g)
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = a_2(11) }
}
