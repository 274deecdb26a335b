package l

import android.os.Parcel
import android.support.v4.media.ParcelableCreator
import androidx.customview.view.AbsSavedState

/** A widget's saved state: its super state and one flag. */
class FlagSavedState(parcel: Parcel) : AbsSavedState(parcel, null) {
    var a = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (a) 1 else 0)
    }

    companion object { @JvmField val CREATOR = ParcelableCreator(7) }
}
