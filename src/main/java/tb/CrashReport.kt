package tb

/** A crash report waiting in its file to be sent. */
class CrashReport(@JvmField val fileName: String)
