package e

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/** A request to start an intent sender for a result, with its fill-in intent and flags. */
class IntentSenderRequest(val sender: IntentSender, val fillInIntent: Intent?, val flagsMask: Int, val flagsValues: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = android.support.v4.media.ParcelableCreator(6) }
}
