package debug

/** Switches of the image compress plugin's diagnostics. */
object DebugFlags {
    /** Print the plugin's messages and the stack traces of failed conversions. */
    @JvmField var verbose = false
}
