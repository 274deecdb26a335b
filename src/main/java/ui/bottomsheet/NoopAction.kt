/*
 * Provides two shared no-argument function instances; invoking either one only reads
 * LogTags.level.
 */
package ui.bottomsheet

import logging.LogTags

/**
 *
 * Shared lambda instances that do nothing
 *
 */
private class NoopAction private constructor(private val kind: Int) : () -> Unit {
    override fun invoke() {
        LogTags.level
    }
    companion object {
        val INSTANCE_A = NoopAction(0)
        val INSTANCE_B = NoopAction(1)
    }
}
