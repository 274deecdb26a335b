package io.flutter.embedding.engine.plugins.lifecycle

import androidx.lifecycle.Lifecycle

/** Hands a plugin the lifecycle of the activity it is attached to. */
class HiddenLifecycleReference(val lifecycle: Lifecycle)
