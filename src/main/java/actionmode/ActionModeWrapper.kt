package actionmode

import android.content.Context
import androidx.appcompat.view.SupportActionModeWrapper

/** The support action mode callback, which the hub wraps around a framework callback. */
typealias ActionModeCallback = androidx.appcompat.view.ActionMode.Callback

typealias SupportActionMode = androidx.appcompat.view.ActionMode

/** A framework ActionMode over [wrappedMode], so a framework callback can be told of a support mode. */
class ActionModeWrapper(context: Context, @JvmField val wrappedMode: SupportActionMode) :
    SupportActionModeWrapper(context, wrappedMode)
