package app.conversations.list

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.ParcelableCreator

/**
 * A staggered grid's saved state: anchor and visible anchor positions, the span offsets and span
 * lookup (each with its size), the full-span items and the reverse, from-end and RTL flags.
 */
class StaggeredGridSavedState : Parcelable {
    var anchorPosition = 0
    var visibleAnchorPosition = 0
    var spanOffsetsSize = 0
    var spanOffsets: IntArray? = null
    var spanLookupSize = 0
    var spanLookup: IntArray? = null
    var fullSpanItems: List<*>? = null
    var reverseLayout = false
    var anchorLayoutFromEnd = false
    var lastLayoutRtl = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(anchorPosition)
        dest.writeInt(visibleAnchorPosition)
        dest.writeInt(spanOffsetsSize)
        if (spanOffsetsSize > 0) dest.writeIntArray(spanOffsets)
        dest.writeInt(spanLookupSize)
        if (spanLookupSize > 0) dest.writeIntArray(spanLookup)
        dest.writeInt(if (reverseLayout) 1 else 0)
        dest.writeInt(if (anchorLayoutFromEnd) 1 else 0)
        dest.writeInt(if (lastLayoutRtl) 1 else 0)
        dest.writeList(fullSpanItems)
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = ParcelableCreator(11) }
}
