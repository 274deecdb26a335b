/*
 * Checks every case of ParcelableCreator, whose integer picks the type it reads. writes holds one
 * writer per case, in index order from 0, each laying down the parcel contents that case reads,
 * and twelve more cases at the end reuse the list writer. Each case reads a value from its
 * writer's parcel and writes it back, and the bytes must match. Its newArray must then give arrays
 * of the value's own class.
 */
package com.beldator.kai

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.ParcelableCreator
import androidx.customview.view.AbsSavedState
import app.conversations.list.FullSpanItem
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The merged Parcelable creator: each type it reads writes back the bytes it was read from. */
@RunWith(RobolectricTestRunner::class)
class ParcelablesTest {
    /**
     * Writes into a pooled parcel and returns its marshalled bytes, recycling the parcel
     * afterwards.
     */
    private fun bytes(write: (Parcel) -> Unit): ByteArray = Parcel.obtain().run { write(this); marshall().also { recycle() } }

    @Test
    fun everyCaseReadsWhatItsWriteSidePutAndMakesArraysOfItsType() {
        val values: (Parcel) -> Unit = { it.writeList(listOf("x", 1)) }
        val sender = IntentSender(Binder())
        // Every field of the span item is set, so the gap array and the flag are part of the
        // written bytes.
        val span = FullSpanItem().apply { position = 1; gapDir = 2; gapPerSpan = intArrayOf(5, 6); hasUnwantedGapAfter = true }
        val writes = listOf<(Parcel) -> Unit>(
            { MediaBrowserCompat.MediaItem(MediaDescriptionCompat.Builder().setMediaId("m").build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE).writeToParcel(it, 0) },
            { MediaDescription.Builder().setMediaId("d").setTitle("t").build().writeToParcel(it, 0) },
            { MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, "t").build().writeToParcel(it, 0) },
            { RatingCompat.newStarRating(RatingCompat.RATING_5_STARS, 4f).writeToParcel(it, 0) },
            values,
            { it.writeInt(7); it.writeInt(1); Intent("done").writeToParcel(it, 0) },
            { it.writeParcelable(sender, 0); it.writeParcelable(null, 0); it.writeInt(1); it.writeInt(2) },
            { it.writeParcelable(AbsSavedState.EMPTY_STATE, 0); it.writeByte(1) },
            { it.writeParcelable(AbsSavedState.EMPTY_STATE, 0); it.writeInt(5) },
            { it.writeInt(3); it.writeInt(4); it.writeInt(1) },
            { span.writeToParcel(it, 0) },
            { it.writeInt(1); it.writeInt(2); it.writeInt(2); it.writeIntArray(intArrayOf(7, 8)); it.writeInt(0); it.writeInt(1); it.writeInt(0); it.writeInt(1); it.writeList(listOf(span)) },
            { it.writeString(null) },
            { it.writeString("key"); it.writeInt(2); it.writeString("a"); it.writeString("1"); it.writeString("b"); it.writeString("2") },
            values, values, values,
            { it.writeString("text"); it.writeInt(3) },
        ) + List(12) { values }
        // A writer's position in writes is its creator's case, so inserting or removing a writer
        // shifts every case after it.
        writes.forEachIndexed { case, write ->
            val creator = ParcelableCreator(case)
            // The position is reset to 0 after writing, since writing leaves it at the end.
            val value = creator.createFromParcel(Parcel.obtain().apply { write(this); setDataPosition(0) }) as Parcelable
            // A parcel holding a binder cannot be marshalled: the request's values are compared instead.
            if (value is e.IntentSenderRequest) assertEquals(listOf(sender, null, 1, 2), listOf(value.sender, value.fillInIntent, value.flagsMask, value.flagsValues))
            else assertArrayEquals("case $case", bytes(write), bytes { value.writeToParcel(it, 0) })
            // newArray must give the requested length, with the value's exact class as component
            // type.
            val array = creator.newArray(3)
            assertEquals(3, array.size)
            assertEquals(array.javaClass.componentType, value.javaClass)
        }
    }
}
