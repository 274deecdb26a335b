package com.google.android.gms.common.api.internal

import android.os.Bundle

/** The lifecycle host in an androidx Activity: its [lifecycleState] (0 none to 5 destroyed) and [savedState]. */
class SupportLifecycleFragmentImpl(@JvmField var lifecycleState: Int, @JvmField var savedState: Bundle?)
