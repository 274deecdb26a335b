package m3

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.ParcelableCreator

/** An image cache key: the key and its extras, in their order. */
class ImageCacheKey(val key: String?, val extras: Map<String?, String?>) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeInt(extras.size)
        extras.forEach { (name, value) -> dest.writeString(name); dest.writeString(value) }
    }

    override fun describeContents() = 0

    companion object { @JvmField val CREATOR = ParcelableCreator(13) }
}
