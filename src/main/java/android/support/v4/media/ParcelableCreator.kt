/*
 * Acts as the Parcelable.Creator for many types at once, picking the type by the integer kind each
 * registering class passes, as p7.a_2 does with 17. createFromParcel and newArray must map each
 * kind to the same type. Some kinds hand the parcel to the type's own constructor or creator; the
 * others read fields inline, in an order that must match the type's writeToParcel.
 */
package android.support.v4.media

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl
import e.IntentSenderRequest
import java.util.LinkedHashMap
import l.FlagSavedState
import app.conversations.list.FullSpanItem
import app.conversations.list.LinearLayoutSavedState
import app.conversations.list.StaggeredGridSavedState
import z6.i_2
import z6.j_2

// One creator shared by several parcelable types; [kind] selects the type.
class ParcelableCreator(val kind: Int) : Parcelable.Creator<Any?> {
    /**
     * The bytes are read in the same order the write side put them in. Any value of kind outside
     * 0..28 falls through to the last type.
     */
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        0 -> MediaBrowserCompat.MediaItem(parcel)
        // The parcel holds a platform MediaDescription, which is read first and then converted.
        1 -> MediaDescriptionCompat.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(parcel))
        2 -> MediaMetadataCompat(parcel)
        3 -> {
            // Style is read before value.
            val ratingStyle = parcel.readInt()
            val ratingValue = parcel.readFloat()
            RatingCompat(ratingStyle, ratingValue)
        }
        4 -> b.e_2(parcel)
        5 -> {
            val code = parcel.readInt()
            // Code comes first, then an int flag: nonzero means an Intent follows, zero gives a
            // null intent and reads nothing more.
            val intent = if (parcel.readInt() != 0) Intent.CREATOR.createFromParcel(parcel) else null
            e.ActivityResult(intent, code)
        }
        6 -> {
            // The sender must be present or the unwrap throws; the intent may be null.
            val sender = parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
            val intent = parcel.readParcelable<Intent>(Intent::class.java.classLoader)
            val flagsMask = parcel.readInt()
            val flagsValues = parcel.readInt()
            IntentSenderRequest(sender, intent, flagsMask, flagsValues)
        }
        7 -> {
            var state = FlagSavedState(parcel)
            // The constructor consumes its own part first; the trailing byte is true for any
            // nonzero value.
            state.a = parcel.readByte().toInt() != 0
            state
        }
        8 -> {
            var state = r0.IntSavedState(parcel)
            state.a = parcel.readInt()
            state
        }
        9 -> {
            var state = LinearLayoutSavedState()
            state.anchorPosition = parcel.readInt()
            state.anchorOffset = parcel.readInt()
            // Only exactly 1 counts as true; for example 2 reads as false.
            state.anchorLayoutFromEnd = parcel.readInt() == 1
            state
        }
        10 -> {
            var item = FullSpanItem()
            item.position = parcel.readInt()
            item.gapDir = parcel.readInt()
            item.hasUnwantedGapAfter = parcel.readInt() == 1
            val count = parcel.readInt()
            // A zero or negative count reads no array and leaves item.gapPerSpan unassigned.
            if (count > 0) {
                item.gapPerSpan = IntArray(count)
                // readIntArray reads its own length prefix and throws if it differs from item.gapPerSpan's
                // length.
                parcel.readIntArray(item.gapPerSpan)
            }
            item
        }
        11 -> {
            var state = StaggeredGridSavedState()
            state.anchorPosition = parcel.readInt()
            state.visibleAnchorPosition = parcel.readInt()
            val firstSize = parcel.readInt()
            // The size is kept even when zero. spanOffsets and spanLookup below are only assigned when
            // their size is positive.
            state.spanOffsetsSize = firstSize

            if (firstSize > 0) {
                // For firstSize 3, a three-element array is allocated and readIntArray must find a
                // stored length of 3.
                parcel.readIntArray(IntArray(firstSize).also { state.spanOffsets = it })
            }
            val secondSize = parcel.readInt()
            state.spanLookupSize = secondSize

            if (secondSize > 0) {
                parcel.readIntArray(IntArray(secondSize).also { state.spanLookup = it })
            }

            state.reverseLayout = parcel.readInt() == 1
            state.anchorLayoutFromEnd = parcel.readInt() == 1
            state.lastLayoutRtl = parcel.readInt() == 1
            // The full-span list is read last, after the three flags.
            state.fullSpanItems = parcel.readArrayList(FullSpanItem::class.java.classLoader)
            state
        }
        12 -> ParcelImpl.CREATOR.createFromParcel(parcel)
        13 -> {
            val key = parcel.readString()
            var count = parcel.readInt()
            // count is also the initial capacity, so a negative count makes LinkedHashMap throw
            // IllegalArgumentException.
            val map = LinkedHashMap<String?, String?>(count)
            while (count > 0) {
                // Each entry reads key then value; a repeated key overwrites, leaving fewer
                // entries than count, and insertion order is kept.
                map[parcel.readString()] = parcel.readString()
                count--
            }
            m3.ImageCacheKey(key, map)
        }
        14 -> j_2(parcel)
        15 -> i_2(parcel)
        16 -> o7.b_2(parcel)
        17 -> {
            // Text is read first, matching a_2.writeToParcel, though the constructor takes the int
            // first.
            val value = parcel.readString()!!
            p7.a_2(parcel.readInt(), value)
        }
        18 -> q7.a_2(parcel)
        19 -> r7.a_2(parcel)
        20 -> r7.b_2(parcel)
        21 -> s7.b_2(parcel)
        22 -> s7.c_2(parcel)
        23 -> t7.a_2(parcel)
        24 -> t7.b_2(parcel)
        25 -> t7.c_2(parcel)
        26 -> t7.d_2(parcel)
        27 -> t7.e_2(parcel)
        28 -> t7.f_2(parcel)
        else -> t7.k_2(parcel)
    }

    /**
     * Must follow the same kind table as createFromParcel, with the same fallback for unknown
     * kinds.
     */
    override fun newArray(size: Int): Array<out Any?> = when (kind) {
        0 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
        1 -> arrayOfNulls<MediaDescriptionCompat>(size)
        2 -> arrayOfNulls<MediaMetadataCompat>(size)
        3 -> arrayOfNulls<RatingCompat>(size)
        4 -> arrayOfNulls<b.e_2>(size)
        5 -> arrayOfNulls<e.ActivityResult>(size)
        6 -> arrayOfNulls<IntentSenderRequest>(size)
        7 -> arrayOfNulls<FlagSavedState>(size)
        8 -> arrayOfNulls<r0.IntSavedState>(size)
        9 -> arrayOfNulls<LinearLayoutSavedState>(size)
        10 -> arrayOfNulls<FullSpanItem>(size)
        11 -> arrayOfNulls<StaggeredGridSavedState>(size)
        12 -> arrayOfNulls<ParcelImpl>(size)
        13 -> arrayOfNulls<m3.ImageCacheKey>(size)
        14 -> arrayOfNulls<j_2>(size)
        15 -> arrayOfNulls<i_2>(size)
        16 -> arrayOfNulls<o7.b_2>(size)
        17 -> arrayOfNulls<p7.a_2>(size)
        18 -> arrayOfNulls<q7.a_2>(size)
        19 -> arrayOfNulls<r7.a_2>(size)
        20 -> arrayOfNulls<r7.b_2>(size)
        21 -> arrayOfNulls<s7.b_2>(size)
        22 -> arrayOfNulls<s7.c_2>(size)
        23 -> arrayOfNulls<t7.a_2>(size)
        24 -> arrayOfNulls<t7.b_2>(size)
        25 -> arrayOfNulls<t7.c_2>(size)
        26 -> arrayOfNulls<t7.d_2>(size)
        27 -> arrayOfNulls<t7.e_2>(size)
        28 -> arrayOfNulls<t7.f_2>(size)
        else -> arrayOfNulls<t7.k_2>(size)
    }
}
