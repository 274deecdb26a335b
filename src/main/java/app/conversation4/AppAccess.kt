package app.conversation4

import app.processor.AppProcessor

/**
 * Store state holding the processor and client settings, both non-null.
 */
internal data class AppAccess (
    val appProcessor: AppProcessor,
    val conversationKitStorage: ClientSettings
) : StoreState()
