package com.google.android.gms.common.internal

/** Optional fields of a Bayeux message: [a] is its `ext` value (a map), or null for none. */
class w_2(@JvmField val a: Any?)
