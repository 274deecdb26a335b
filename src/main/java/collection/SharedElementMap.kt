package collection

import android.view.View

/** The shared elements of a transition, by transition name. */
class SharedElementMap : LinkedHashMap<String, View>()
