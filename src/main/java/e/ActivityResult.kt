package e

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/** An activity's result: its code and the intent it sent back, if any. */
class ActivityResult(val intent: Intent?, val code: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeInt(if (intent == null) 0 else 1)
        intent?.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(5) }
}
