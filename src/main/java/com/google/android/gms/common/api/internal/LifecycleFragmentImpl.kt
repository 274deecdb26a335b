package com.google.android.gms.common.api.internal

import android.os.Bundle

/** The lifecycle host in a framework Activity: its lifecycle state [b] (0 none to 5 destroyed) and saved state [c]. */
class LifecycleFragmentImpl(@JvmField var b: Int, @JvmField var c: Bundle?)
