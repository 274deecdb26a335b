package responses

import android.graphics.Typeface

/** Told when the emoji font has loaded or has failed to. */
interface SendFieldResponseDto {
    fun loaded(typeface: Typeface)

    fun fail(throwable: Throwable)
}
