package ui.view

import android.view.View
import androidx.core.view.ViewCompat

/** The child view with [id], looked up on first use. */
fun <T : View> View.bindView(id: Int) = lazy { ViewCompat.requireViewById<T>(this, id) }
