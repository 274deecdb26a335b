package vc

import androidx.core.provider.FontsContractCompat

/** A font request's callback, held for the thread that posts the loaded typeface to it. */
class TypefaceHolder(@JvmField val callback: FontsContractCompat.FontRequestCallback?)
