package com.netease.htprotect.poly

/**
 * Stand-in for the protection SDK's native reporter, which no registry serves: it keeps every
 * report it is given, oldest first, where the SDK would send it.
 */
object Reporter {
    val reports = ArrayList<String>()

    @JvmStatic
    fun z(report: String) {
        reports.add(report)
    }
}
