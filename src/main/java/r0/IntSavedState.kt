package r0

import android.os.Parcel
import android.support.v4.media.ParcelableCreator
import androidx.customview.view.AbsSavedState

/** A view's saved state: its super state and one int. */
class IntSavedState(parcel: Parcel) : AbsSavedState(parcel, null) {
    var a = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(a)
    }

    companion object { @JvmField val CREATOR = ParcelableCreator(8) }
}
