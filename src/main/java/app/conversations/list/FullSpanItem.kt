package app.conversations.list

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.ParcelableCreator

/** A full-span item of a staggered grid: position, gap direction, gap per span and an unwanted gap after it. */
class FullSpanItem : Parcelable {
    var position = 0
    var gapDir = 0
    var gapPerSpan = IntArray(0)
    var hasUnwantedGapAfter = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeInt(gapDir)
        dest.writeInt(if (hasUnwantedGapAfter) 1 else 0)
        if (gapPerSpan.isNotEmpty()) {
            dest.writeInt(gapPerSpan.size)
            dest.writeIntArray(gapPerSpan)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = ParcelableCreator(10) }
}
