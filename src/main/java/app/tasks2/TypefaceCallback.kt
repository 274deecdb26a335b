package app.tasks2

import android.graphics.Typeface

/** Hears how a font request ended: the loaded typeface, or the reason it failed. */
interface TypefaceCallback {
    fun onTypefaceLoaded(typeface: Typeface)

    fun applyTypeface(reason: Int)
}
