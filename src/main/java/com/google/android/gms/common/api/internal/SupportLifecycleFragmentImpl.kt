package com.google.android.gms.common.api.internal

import android.os.Bundle

/** The lifecycle host in an androidx Activity: its lifecycle state [t0] (0 none to 5 destroyed) and saved state [u0]. */
class SupportLifecycleFragmentImpl(@JvmField var t0: Int, @JvmField var u0: Bundle?)
