package app.conversations.list

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.ParcelableCreator

/** A linear layout manager's saved state: anchor position, anchor offset and whether it anchors from the end. */
class LinearLayoutSavedState : Parcelable {
    var anchorPosition = 0
    var anchorOffset = 0
    var anchorLayoutFromEnd = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(anchorPosition)
        dest.writeInt(anchorOffset)
        dest.writeInt(if (anchorLayoutFromEnd) 1 else 0)
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = ParcelableCreator(9) }
}
