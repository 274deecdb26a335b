package com.google.android.gms.common.api.internal

import android.os.Bundle

/** The lifecycle host in a framework Activity: its [lifecycleState] (0 none to 5 destroyed) and [savedState]. */
class LifecycleFragmentImpl(@JvmField var lifecycleState: Int, @JvmField var savedState: Bundle?)
