package apps

import com.google.firebase.FirebaseOptions

/** A platform Firebase app as the Flutter plugins see it: its name and options, read when wrapped. */
class FirebaseApp private constructor(private val app: com.google.firebase.FirebaseApp) {
    @JvmField val name: String = app.name
    @JvmField val options: FirebaseOptions = app.options

    fun isDataCollectionEnabled(): Boolean = app.isDataCollectionDefaultEnabled

    /** Throws IllegalStateException once the app is deleted. */
    fun checkNotDeleted() {
        app.name
    }

    companion object {
        /** The app named [name]; throws IllegalStateException when there is none. */
        @JvmStatic
        fun byId(name: String) = FirebaseApp(com.google.firebase.FirebaseApp.getInstance(name))

        @JvmStatic
        fun of(app: com.google.firebase.FirebaseApp) = FirebaseApp(app)
    }
}
